/*
 * A piglin variant spawns as an adult with a gold-trimmed netherite chestplate. It carries a
 * golden axe with Sharpness 1 to 5, plus a random axe forgery when the registry has one. As a
 * Listener it also rewrites barters. For piglins tagged with this variant's id, about one barter
 * in five yields a random axe or shovel forgery item instead of the normal loot. sourceForgeryIds
 * reports that same axe/shovel set from the registry.
 */
package at.elvelin.medievalPlus.mobs.evos;

import at.elvelin.medievalPlus.forgery.ForgerySource;
import at.elvelin.medievalPlus.forgery.ForgeryUpgrade;
import at.elvelin.medievalPlus.forgery.axe.AxeForgery;
import at.elvelin.medievalPlus.forgery.shovel.ShovelForgery;
import at.elvelin.medievalPlus.items.CustomItemRegistry;
import at.elvelin.medievalPlus.mobs.MedievalMob;
import at.elvelin.medievalPlus.utils.ItemUtils;

import com.google.auto.service.AutoService;

import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextColor;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Piglin;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PiglinBarterEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ArmorMeta;
import org.bukkit.inventory.meta.trim.ArmorTrim;
import org.bukkit.inventory.meta.trim.TrimMaterial;
import org.bukkit.inventory.meta.trim.TrimPattern;
import org.bukkit.persistence.PersistentDataType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@AutoService(MedievalMob.class)
public class PiglinSmith implements MobEvo<Piglin>, ForgerySource, Listener {

    /**
     * Also compared against the id stored in a piglin's persistent data, to recognise smiths
     * during bartering.
     */
    public static final String ID = "piglin_smith";

    @Override
    public String id() {
        return ID;
    }

    @Override
    public @NotNull Class<Piglin> entityClazz() {
        return Piglin.class;
    }

    @Override
    public @NotNull Piglin configureMob(Piglin mob) {
        // The shared head helmet is applied first, and the piglin-specific gear is layered on top.
        mob = MobEvo.super.configureMob(mob);
        mob.setAdult();
        EntityEquipment equipment = mob.getEquipment();

        equipment.setChestplate(applyTrim(ItemStack.of(Material.NETHERITE_CHESTPLATE)));
        // Null when no axe forgery is registered, and then the smith keeps a plain golden axe.
        AxeForgery forgery = resolveRandomAxeForgery();
        ItemStack axe = ItemStack.of(Material.GOLDEN_AXE);
        if (forgery != null) {
            axe = forgery.applyForgery(ItemStack.of(Material.GOLDEN_AXE));
        }
        // Math.random() is in [0,1), so random*5+1 is in [1,6), and the cast gives a level from 1
        // to 5. For example, 0.63 gives 4.15, which becomes level 4.
        axe.addEnchantment(Enchantment.SHARPNESS, (int) (Math.random() * 5 + 1));
        equipment.setItemInMainHand(axe);

        // The head and the trimmed chestplate never drop, while the axe gets the full drop chance
        // of 1.
        equipment.setHelmetDropChance(0);
        equipment.setChestplateDropChance(0);
        equipment.setItemInMainHandDropChance(1);
        return mob;
    }

    private @Nullable AxeForgery resolveRandomAxeForgery() {
        final List<AxeForgery> forgeries = CustomItemRegistry.getInstance().getAllForgeries().stream()
                .filter(f -> f instanceof AxeForgery)
                .map(f -> (AxeForgery) f)
                .toList();

        if (forgeries.isEmpty()) {
            return null;
        }
        // Scales random into [0,size) and truncates. With 3 forgeries and 0.7, it gives 2.1, so
        // index 2.
        return forgeries.get((int) (Math.random() * forgeries.size()));
    }

    private ItemStack applyTrim(ItemStack input) {
        input.editMeta(itemMeta -> {
            // The cast assumes an armour item. The only caller passes a netherite chestplate.
            ArmorMeta meta = (ArmorMeta) itemMeta;
            meta.setTrim(new ArmorTrim(TrimMaterial.GOLD, TrimPattern.SNOUT));
        });

        return input;
    }

    @Override
    public double defaultSpawnChance() {
        // Used only when the mobs config has no spawn_chance for this mob.
        return 0.085;
    }

    @EventHandler
    public void onSmithBarter(PiglinBarterEvent event) {
        final Piglin piglin = event.getEntity();

        // Only piglins whose persistent data stores this variant's ID under KEY are handled, and
        // ordinary piglins barter normally.
        final String id = piglin.getPersistentDataContainer().get(KEY, PersistentDataType.STRING);
        if (id == null || !id.equals(ID)) {
            return;
        }

        // The handler continues only when the roll is at most 0.2, which gives roughly a 20%
        // replacement rate.
        if (Math.random() > 0.2) {
            return;
        }

        // If no axe or shovel forgery is registered, the vanilla outcome is left untouched.
        final ForgeryUpgrade forgery = resolveRandomAxeOrLanceForgery();
        if (forgery == null) {
            return;
        }

        // Clearing first makes the barter yield exactly one item, the forgery's item, in place of
        // all normal loot.
        event.getOutcome().clear();
        event.getOutcome().add(forgery.getItem());
    }

    // Picks a random axe or shovel forgery
    private @Nullable ForgeryUpgrade resolveRandomAxeOrLanceForgery() {
        final List<ForgeryUpgrade> forgeries = CustomItemRegistry.getInstance().getAllForgeries().stream()
                .filter(f -> f instanceof AxeForgery || f instanceof ShovelForgery)
                .toList();

        if (forgeries.isEmpty()) {
            return null;
        }

        return forgeries.get((int) (Math.random() * forgeries.size()));
    }

    @Override
    public String headURL() {
        return "1a0f0f2459fede5bf44925983437124b5e9e5646b9ae9645863b43a3b5e393fc";
    }

    @Override
    public Component customName() {
        return Component.text("Piglin Smith", TextColor.color(0xBB5555));
    }

    @Override
    public List<Component> description() {
        return ItemUtils.applyDefaultLoreStyle(Component.text("Equipped with an enchanted randomly forged axe."),
                Component.text("Barters for every ")
                        .append(Component.text("Axe Forgery Template", NamedTextColor.BLUE))
                        .append(Component.text(" or "))
                        .append(Component.text("Shovel Forgery Template", NamedTextColor.BLUE))
                        .append(Component.text(".")));
    }

    @Override
    public List<String> sourceForgeryIds() {
        final CustomItemRegistry registry = CustomItemRegistry.getInstance();
        return registry.getAllForgeries().stream()
                .filter(f -> f instanceof AxeForgery || f instanceof ShovelForgery)
                .map(ForgeryUpgrade::forgeryId)
                .toList();
    }
}
