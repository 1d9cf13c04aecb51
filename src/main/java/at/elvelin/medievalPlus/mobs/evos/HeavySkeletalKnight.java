/*
 * Turns a Skeleton tied to trial chambers into a slow, heavily armoured knight. configureMob puts
 * on a custom head and iron armour, arms it with an iron pickaxe upgraded by the registered great
 * hammer forgery and given Breach III, then adjusts its knockback resistance, attack damage and
 * speed. The remaining methods supply its spawn chance, menu icon, structure binding and forgery
 * id.
 */
package at.elvelin.medievalPlus.mobs.evos;

import at.elvelin.medievalPlus.forgery.ForgerySource;
import at.elvelin.medievalPlus.forgery.ForgeryUpgrade;
import at.elvelin.medievalPlus.forgery.pickaxe.GreatHammerForgery;
import at.elvelin.medievalPlus.items.CustomItemRegistry;
import at.elvelin.medievalPlus.mobs.MedievalMob;
import at.elvelin.medievalPlus.utils.ItemUtils;

import com.google.auto.service.AutoService;

import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Skeleton;
import org.bukkit.generator.structure.Structure;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

@AutoService(MedievalMob.class)
public class HeavySkeletalKnight implements StructuralEvo<Skeleton>, ForgerySource {
    public static final String ID = "heavy_skeletal_knight";

    @Override
    public String id() {
        return ID;
    }

    @Override
    public @NotNull Class<Skeleton> entityClazz() {
        return Skeleton.class;
    }

    @Override
    public @NotNull Skeleton configureMob(Skeleton mob) {
        EntityEquipment equipment = mob.getEquipment();

        // set custom head
        equipment.setHelmet(ItemUtils.createCustomHead(
            "http://textures.minecraft.net/texture/7aebb09c7d273068fd5527b893ea4ffa841270ea64d4cce67bfb1dfd907717fd"
        ));

        equipment.setChestplate(ItemStack.of(Material.IRON_CHESTPLATE));
        equipment.setLeggings(ItemStack.of(Material.IRON_LEGGINGS));
        equipment.setBoots(ItemStack.of(Material.IRON_BOOTS));

        // Uses the first registered GreatHammerForgery; when there is none, the result is null and
        // the pickaxe stays plain.
        ForgeryUpgrade greatHammerForgery = CustomItemRegistry.getInstance().getAllForgeries().stream()
                .filter(forgery -> forgery instanceof GreatHammerForgery)
                .findFirst()
                .orElse(null);

        ItemStack hammer = ItemStack.of(Material.IRON_PICKAXE);

        if (greatHammerForgery != null) {
            hammer = greatHammerForgery.applyForgery(hammer);
        }

        // addUnsafeEnchantment skips the usual checks on level and item type, so Breach can go on
        // a pickaxe.
        hammer.addUnsafeEnchantment(Enchantment.BREACH, 3);

        equipment.setItemInMainHand(hammer);
        equipment.setHelmetDropChance(0f);
        // The head never drops and the hammer drops a quarter of the time; the armour keeps its
        // existing drop chances.
        equipment.setItemInMainHandDropChance(0.25f);

        // Set outright, not relative to the current value.
        mob.getAttribute(Attribute.KNOCKBACK_RESISTANCE).setBaseValue(0.9);

        AttributeInstance dmg = mob.getAttribute(Attribute.ATTACK_DAMAGE);
        // Relative to the current base, so it stacks with any earlier change to this attribute;
        // for example, a base of 9 becomes 2.
        dmg.setBaseValue(dmg.getBaseValue() - 7);

        AttributeInstance movement = mob.getAttribute(Attribute.MOVEMENT_SPEED);
        // Scales speed to 80%; a base of 0.25 becomes about 0.2.
        movement.setBaseValue(movement.getBaseValue() * 0.8f);

        return mob;
    }

    @Override
    public double defaultSpawnChance() {
        return 0.5;
    }

    @Override
    public Material iconType() {
        return Material.SKELETON_SPAWN_EGG;
    }

    @Override
    public Component iconName() {
        return Component.text("Heavy Knight");
    }

    @Override
    public List<Component> description() {
        return List.of(
                Component.text("Skeleton carrying around its large hammer"),
                Component.text("ready to smash some armor.")
        );
    }

    @Override
    public Structure structure() {
        return Structure.TRIAL_CHAMBERS;
    }

    @Override
    public int distance() {
        return 100;
    }

    @Override
    public List<String> sourceForgeryIds() {
        return List.of("great_hammer");
    }
}
