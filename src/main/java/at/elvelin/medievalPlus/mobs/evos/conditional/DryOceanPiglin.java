/*
 * Turns a zombified piglin into a sea-themed rider. It carries the hellfork trident and aqua
 * leather armour with a quartz tide trim. It has 15 more maximum health and 6 less attack damage,
 * and it is mounted on a zoglin spawned where it stands. It qualifies only when a 3x3x3 space
 * around it is passable. The hellfork forgery is looked up in the registry while the mob is
 * configured.
 */
package at.elvelin.medievalPlus.mobs.evos.conditional;

import at.elvelin.medievalPlus.MedievalPlus;
import at.elvelin.medievalPlus.forgery.ForgerySource;
import at.elvelin.medievalPlus.forgery.ForgeryUpgrade;
import at.elvelin.medievalPlus.forgery.trident.HellforkForgery;
import at.elvelin.medievalPlus.items.CustomItemRegistry;
import at.elvelin.medievalPlus.mobs.MedievalMob;
import at.elvelin.medievalPlus.utils.ItemUtils;

import com.google.auto.service.AutoService;

import java.util.List;
import java.util.function.Predicate;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextColor;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.entity.PigZombie;
import org.bukkit.entity.Zoglin;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ArmorMeta;
import org.bukkit.inventory.meta.trim.ArmorTrim;
import org.bukkit.inventory.meta.trim.TrimMaterial;
import org.bukkit.inventory.meta.trim.TrimPattern;
import org.jetbrains.annotations.NotNull;

@AutoService(MedievalMob.class)
public class DryOceanPiglin implements ConditionalEvo<PigZombie>, ForgerySource {

    @Override
    public String id() {
        return "dry_ocean_piglin";
    }

    @Override
    public @NotNull Class<PigZombie> entityClazz() {
        return PigZombie.class;
    }

    /**
     * One key serves both modifiers. They sit on different attributes (maximum health and attack
     * damage), so they do not collide.
     */
    private static final NamespacedKey MODIFIER_KEY = new NamespacedKey(MedievalPlus.getPlugin(), "dry_ocean_piglin_modifier");

    @Override
    public @NotNull PigZombie configureMob(PigZombie mob) {
        mob = ConditionalEvo.super.configureMob(mob);

        EntityEquipment equipment = mob.getEquipment();

        // set hellfork
        ForgeryUpgrade hellforkForgery = CustomItemRegistry.getInstance().getAllForgeries().stream()
            .filter(forgery -> forgery instanceof HellforkForgery)
            .findFirst()
            .orElse(null);
        ItemStack trident = ItemStack.of(Material.TRIDENT);
        // Falls back to a plain trident when no HellforkForgery is registered.
        equipment.setItemInMainHand(hellforkForgery == null ? trident : hellforkForgery.applyForgery(trident));
        // Drop chance 1.0 guarantees the trident drops on death.
        equipment.setItemInMainHandDropChance(1.0f);

        // set armor
        equipment.setChestplate(applyTrim(ItemUtils.dyeItem(ItemStack.of(Material.LEATHER_CHESTPLATE), Color.AQUA)));
        equipment.setLeggings(applyTrim(ItemUtils.dyeItem(ItemStack.of(Material.LEATHER_LEGGINGS), Color.AQUA)));
        equipment.setBoots(applyTrim(ItemUtils.dyeItem(ItemStack.of(Material.LEATHER_BOOTS), Color.AQUA)));

        // health boost
        mob.getAttribute(Attribute.MAX_HEALTH).addModifier(new AttributeModifier(
            MODIFIER_KEY,
            15,
            AttributeModifier.Operation.ADD_NUMBER
        ));
        // Heals by 30 so current health fills the 15 added maximum points instead of staying at
        // the old value.
        mob.heal(30);

        // damage nerf
        mob.getAttribute(Attribute.ATTACK_DAMAGE).addModifier(new AttributeModifier(
            MODIFIER_KEY,
            -6,
            AttributeModifier.Operation.ADD_NUMBER
        ));

        // The zoglin is spawned at the piglin's own location, and the piglin is added as its
        // passenger so it rides it. setAdult keeps the mount from being a baby.
        Zoglin zoglin = mob.getWorld().spawn(mob.getLocation(), Zoglin.class);
        zoglin.addPassenger(mob);
        zoglin.setAdult();

        return mob;
    }

    private ItemStack applyTrim(ItemStack item) {
        // Only called with leather armour pieces. Their meta is cast to ArmorMeta so a trim can be
        // set.
        ArmorMeta armorMeta = (ArmorMeta) item.getItemMeta();
        armorMeta.setTrim(new ArmorTrim(TrimMaterial.QUARTZ, TrimPattern.TIDE));
        // The edited meta must be written back, or the trim does not reach the stack.
        item.setItemMeta(armorMeta);
        return item;
    }

    @Override
    public @NotNull Predicate<PigZombie> condition() {
        return pigZombie -> {
            // Checks 27 blocks: x and z run from -1 to 1 around the mob, and y runs from its feet
            // up to two blocks above. A piglin at (10, 64, 10) checks x and z 9–11 and y 64–66.
            int squareCheck = 3;
            Location location = pigZombie.getLocation();
            for (int x = 0; x < squareCheck; x++) {
                for (int y = 0; y < squareCheck; y++) {
                    for (int z = 0; z < squareCheck; z++) {
                        // Cloning keeps the base location unchanged between iterations, since add
                        // mutates the Location. The first solid block ends the check with false.
                        if (!location.clone().add(x - 1, y, z - 1).getBlock().isPassable()) {
                            return false;
                        }
                    }
                }
            }

            return true;
        };
    }

    @Override
    public double defaultSpawnChance() {
        // Shown in lore as "1.0% spawn chance".
        return 0.01;
    }

    @Override
    public List<Component> description() {
        return ItemUtils.applyDefaultLoreStyle(
            Component.text("A strange piglin influenced by the oceans might."),
            Component.text("Carries the almighty ").append(Component.text("Hellfork", NamedTextColor.RED))
                .append(Component.text(".")));
    }

    @Override
    public @NotNull Component loreCondition() {
        return Component.text("in spaces of ", NamedTextColor.GRAY).append(
            Component.text("3x3x3", NamedTextColor.AQUA));
    }

    @Override
    public List<String> sourceForgeryIds() {
        return List.of("hellfork");
    }

    @Override
    public String headURL() {
        return "569d085b147ba96036afc74465ca70c6f8ec2efa3ffb9c84b15171106ffdc58a";
    }

    @Override
    public Component customName() {
        return Component.text("Dry Ocean Piglin", TextColor.color(0x528A7E));
    }

}
