/*
 * Turns a wandering trader into a horse-gear seller that arrives with a tamed, saddled horse in
 * iron armor leashed to it. configureMob sets the head and name, spawns the horse, and installs
 * the list that createOffers builds. That list has one trade per Hooves template in the item
 * registry, ordered by ascending movementBonus, each with a random emerald price; a saddle and
 * iron horse armor at fixed prices follow.
 */
package at.elvelin.medievalPlus.mobs.events;

import at.elvelin.medievalPlus.items.CustomItemRegistry;
import at.elvelin.medievalPlus.items.hooves.Hooves;
import at.elvelin.medievalPlus.mobs.MedievalMob;
import at.elvelin.medievalPlus.utils.ItemUtils;

import com.google.auto.service.AutoService;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.TextColor;

import org.bukkit.Material;
import org.bukkit.entity.Horse;
import org.bukkit.entity.WanderingTrader;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.MerchantRecipe;
import org.jetbrains.annotations.NotNull;

@AutoService(MedievalMob.class)
public class HorseMerchant implements MedievalMob<WanderingTrader> {
    public static String ID = "horse_merchant";
    @Override
    public String id() {
        return ID;
    }

    @Override
    public @NotNull Class<WanderingTrader> entityClazz() {
        return WanderingTrader.class;
    }

    @Override
    public @NotNull WanderingTrader configureMob(WanderingTrader mob) {
        EntityEquipment equipment = mob.getEquipment();
        equipment.setHelmet(ItemUtils.createCustomHead("http://textures.minecraft.net/texture/94bdaa834f81d96db1b36386eb81adaf49676401000f4fad096f22f59fd4c8a2"));
        equipment.setHelmetDropChance(0F);
        mob.setCustomNameVisible(false);
        // The name is set but not shown above the trader.
        mob.customName(Component.text("Horse Merchant", TextColor.color(0xDA672C)));

        mob.getWorld().spawn(mob.getLocation(), Horse.class, horse -> {
            horse.setTamed(true);
            horse.getEquipment().setItem(EquipmentSlot.SADDLE, ItemStack.of(Material.SADDLE));
            horse.getEquipment().setItem(EquipmentSlot.BODY, ItemStack.of(Material.IRON_HORSE_ARMOR));
            // The trader itself holds the leash, so the horse follows it.
            horse.setLeashHolder(mob);
        });
        mob.setRecipes(createOffers());
        return mob;
    }

    private List<MerchantRecipe> createOffers() {
        ArrayList<MerchantRecipe> offers = new ArrayList<>();

        List<Hooves> hoofPlates = CustomItemRegistry.getInstance().getAllTemplates()
                .stream().filter(template -> template instanceof Hooves)
                .map(template -> (Hooves) template)
                .sorted(Comparator.comparing(Hooves::movementBonus))
                .toList();

        for (Hooves hoofPlate : hoofPlates) {
            // The multiplier is uniform in [1, maxMultiplier). With minCost 10, maxMultiplier 1.5
            // and a random 0.6 it is 1.3, and the int cast gives 13 emeralds.
            double multiplier = 1.0 + (hoofPlate.maxMultiplier() - 1.0F) * Math.random();
            offers.add(createRecipe(hoofPlate.getItem(), 1, ItemStack.of(Material.EMERALD, (int) (hoofPlate.minCost() * multiplier))));
        }

        // offer prices standard stuff
        offers.add(createRecipe(ItemStack.of(Material.SADDLE), 1 + (int)(Math.random()*2), ItemStack.of(Material.EMERALD, 5)));
        offers.add(createRecipe(ItemStack.of(Material.IRON_HORSE_ARMOR), 1, ItemStack.of(Material.EMERALD, 15)));

        return offers;
    }

    /**
     * Each trade takes exactly one ingredient stack.
     */
    private MerchantRecipe createRecipe(ItemStack result, int maxUses, ItemStack ingredient) {
        MerchantRecipe recipe = new MerchantRecipe(result, maxUses);
        recipe.addIngredient(ingredient);
        return recipe;
    }
}
