/*
 * Turns skeletons in trial chambers into heavy knights. After the shared StructuralEvo setup, the
 * skeleton gets an iron chestplate, leggings and boots, and an iron pickaxe forged with the first
 * registered GreatHammerForgery and given Breach III. Its attributes are then changed: near-full
 * knockback resistance, base attack damage lowered by 7 and movement speed cut to 80%.
 */
package at.elvelin.medievalPlus.mobs.evos.structural;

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

    @SuppressWarnings("UnstableApiUsage")
    @Override
    public @NotNull Skeleton configureMob(Skeleton mob) {
        mob = StructuralEvo.super.configureMob(mob);
        EntityEquipment equipment = mob.getEquipment();
        equipment.setChestplate(ItemStack.of(Material.IRON_CHESTPLATE));
        equipment.setLeggings(ItemStack.of(Material.IRON_LEGGINGS));
        equipment.setBoots(ItemStack.of(Material.IRON_BOOTS));
        // Only the first GreatHammerForgery found is used; with none registered, the pickaxe stays
        // unforged but still gets Breach.
        ForgeryUpgrade greatHammerForgery = CustomItemRegistry.getInstance().getAllForgeries().stream()
                .filter(forgery -> forgery instanceof GreatHammerForgery).findFirst().orElse(null);
        ItemStack hammer = ItemStack.of(Material.IRON_PICKAXE);
        if(greatHammerForgery != null) {
            hammer = greatHammerForgery.applyForgery(hammer);
        }
        // The unsafe call skips the item-type and level checks that addEnchantment applies.
        hammer.addUnsafeEnchantment(Enchantment.BREACH, 3);
        equipment.setItemInMainHand(hammer);
        equipment.setItemInMainHandDropChance(0.25f);
        // A base of 0.9 means knockback is almost fully resisted, since this attribute runs from 0
        // to 1.
        mob.getAttribute(Attribute.KNOCKBACK_RESISTANCE).setBaseValue(0.9);
        AttributeInstance dmg = mob.getAttribute(Attribute.ATTACK_DAMAGE);
        // Subtracts from whatever base the skeleton already has; for example, a base of 10 would
        // become 3.
        dmg.setBaseValue(dmg.getBaseValue() - 7);
        AttributeInstance movement = mob.getAttribute(Attribute.MOVEMENT_SPEED);
        // Scales the current base by 0.8; for example, 0.25 becomes 0.2.
        movement.setBaseValue(movement.getBaseValue() * 0.8f);
        return mob;
    }

    @Override
    public double defaultSpawnChance() {
        return 0.5;
    }

    @Override
    public String headURL() {
        return "7aebb09c7d273068fd5527b893ea4ffa841270ea64d4cce67bfb1dfd907717fd";
    }

    @Override
    public Component customName() {
        return Component.text("Heavy Knight");
    }

    @Override
    public List<Component> description() {
        return ItemUtils.applyDefaultLoreStyle(
                Component.text("Skeleton carrying around its large hammer"),
                Component.text("ready to smash some armor.")
        );
    }

    @Override
    public Structure structure() {
        return Structure.TRIAL_CHAMBERS;
    }

    @Override
    public int horizontalExpansion() {
        return 0;
    }

    @Override
    public int verticalExpansion() {
        // A vertical reach of 150 with no horizontal one, unlike the other structural mobs here.
        return 150;
    }

    @Override
    public List<String> sourceForgeryIds() {
        return List.of("great_hammer");
    }
}
