/*
 * Configures a wandering trader as a druid that sells the special totems registered as templates
 * in the custom item registry. configureMob sets a custom head that never drops and a colored
 * custom name, then replaces the trader's recipes with the list from createOffers. The offers are
 * rebuilt from the registry for each configured trader. Sorting the totems by id keeps their order
 * the same every time.
 */
package at.elvelin.medievalPlus.mobs.events;

import at.elvelin.medievalPlus.items.CustomItemRegistry;
import at.elvelin.medievalPlus.items.totems.SpecialTotem;
import at.elvelin.medievalPlus.items.totems.WoodenTotem;
import at.elvelin.medievalPlus.mobs.MedievalMob;
import at.elvelin.medievalPlus.utils.ItemUtils;

import com.google.auto.service.AutoService;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.TextColor;

import org.bukkit.Material;
import org.bukkit.entity.WanderingTrader;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.MerchantRecipe;
import org.jetbrains.annotations.NotNull;

@AutoService(MedievalMob.class)
public class TravelingDruid implements MedievalMob<WanderingTrader> {
    public static String ID = "traveling_druid";

    @Override
    public String id() {
        return ID;
    }

    @SuppressWarnings("UnstableApiUsage")
    @Override
    public @NotNull Class<WanderingTrader> entityClazz() {
        return WanderingTrader.class;
    }

    @Override
    public @NotNull WanderingTrader configureMob(WanderingTrader mob) {
        EntityEquipment equipment = mob.getEquipment();
        equipment.setHelmet(ItemUtils.createCustomHead("http://textures.minecraft.net/texture/51e80ca02618b8e3149d44e4323a85069b37c253c5eac5910cd61e5d519f3354"));
        equipment.setHelmetDropChance(0f);
        // The name is set, but its always-visible flag is off.
        mob.setCustomNameVisible(false);
        mob.customName(Component.text("Traveling Druid", TextColor.color(0x997D6E)));
        // setRecipes replaces whatever offers the trader already had.
        mob.setRecipes(createOffers());
        return mob;
    }


    private List<MerchantRecipe> createOffers() {
        // Sorting by id fixes the offer order no matter how the registry iterates its templates.
        List<SpecialTotem> totems = CustomItemRegistry.getInstance().getAllTemplates().stream()
                .filter(template -> template instanceof SpecialTotem)
                .map(template -> (SpecialTotem) template)
                .sorted(Comparator.comparing(SpecialTotem::id))
                .toList();

        List<MerchantRecipe> offers = new ArrayList<>();

        // wooden totem
        SpecialTotem woodenTotem = totems.stream()
                .filter(totem -> totem instanceof WoodenTotem)
                .findFirst()
                .orElse(null);
        // Without a registered WoodenTotem this offer is simply absent. When present, the wooden
        // totem costs only its own buy item and can be traded 4 times.
        if (woodenTotem != null) {
            offers.add(createRecipe(woodenTotem.getItem(), 4, woodenTotem.buyItem()));
        }

        // other totems

        totems.stream()
                .filter(totem -> !(totem instanceof WoodenTotem))
                .forEach(totem -> offers.add(createRecipe(totem.getItem(), 2, ItemStack.of(Material.TOTEM_OF_UNDYING), totem.buyItem())));

        // The wooden totem, when present, comes first. Each other totem follows in id order,
        // trades 2 times and costs a totem of undying plus its own buy item.
        return offers;
    }


    /**
     * Builds a trade with one ingredient and the given maximum number of uses. The two-ingredient
     * overload below builds on it.
     */
    @SuppressWarnings("SameParameterValue")
    private MerchantRecipe createRecipe(ItemStack result, int maxUses, ItemStack ingredient) {
        MerchantRecipe recipe = new MerchantRecipe(result, maxUses);
        recipe.addIngredient(ingredient);
        return recipe;
    }

    /**
     * Adds the second ingredient after the first, so the trade's ingredient order matches the
     * argument order.
     */
    private MerchantRecipe createRecipe(ItemStack result, int maxUses, ItemStack ingredient, ItemStack secondIngredient) {
        MerchantRecipe recipe = createRecipe(result, maxUses, ingredient);
        recipe.addIngredient(secondIngredient);
        return recipe;
    }
}
