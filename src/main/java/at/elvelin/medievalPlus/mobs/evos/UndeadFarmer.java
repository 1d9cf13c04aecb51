/*
 * A zombie variant spawns as an adult that can break doors. It wears a leather chestplate and
 * boots and holds an iron hoe, which becomes a large scythe when a LargeScytheForgery is
 * registered. Its attack damage is lowered by a flat modifier that grows with world difficulty,
 * which offsets the stronger weapon. It lists "large_scythe" as the forgery it is a source of.
 */
package at.elvelin.medievalPlus.mobs.evos;

import at.elvelin.medievalPlus.MedievalPlus;
import at.elvelin.medievalPlus.forgery.ForgerySource;
import at.elvelin.medievalPlus.forgery.ForgeryUpgrade;
import at.elvelin.medievalPlus.forgery.hoe.LargeScytheForgery;
import at.elvelin.medievalPlus.items.CustomItemRegistry;
import at.elvelin.medievalPlus.mobs.MedievalMob;
import at.elvelin.medievalPlus.utils.ItemUtils;

import com.google.auto.service.AutoService;

import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.entity.Zombie;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

@AutoService(MedievalMob.class)
public class UndeadFarmer implements MobEvo<Zombie>, ForgerySource {

    public static final String ID = "undead_farmer";

    @Override
    public String id() {
        return ID;
    }

    @Override
    public @NotNull Class<Zombie> entityClazz() {
        return Zombie.class;
    }

    /**
     * Identifies the attack damage modifier. The key is static, so every farmer's modifier shares
     * this one key.
     */
    private static final NamespacedKey MODIFIER_KEY = new NamespacedKey(MedievalPlus.getPlugin(), "undead_farmer_bonus");

    @Override
    public @NotNull Zombie configureMob(Zombie mob) {
        mob = MobEvo.super.configureMob(mob);
        EntityEquipment equipment = mob.getEquipment();

        // Takes the first LargeScytheForgery found. When none is registered the result is null and
        // the farmer keeps a plain iron hoe.
        final ForgeryUpgrade largeScytheForgery = CustomItemRegistry.getInstance().getAllForgeries().stream()
                .filter(f -> f instanceof LargeScytheForgery)
                .findFirst().orElse(null);
        ItemStack scythe = ItemStack.of(Material.IRON_HOE);
        if (largeScytheForgery != null) {
            scythe = largeScytheForgery.applyForgery(scythe);
        }
        equipment.setItemInMainHand(scythe);
        equipment.setChestplate(ItemStack.of(Material.LEATHER_CHESTPLATE));
        equipment.setBoots(ItemStack.of(Material.LEATHER_BOOTS));
        // Repeats the head's zero drop chance and lets the scythe drop 45% of the time.
        equipment.setHelmetDropChance(0.0f);
        equipment.setItemInMainHandDropChance(0.45f);

        final AttributeInstance attackDamage = mob.getAttribute(Attribute.ATTACK_DAMAGE);
        // The amount is -(difficulty value) - 1 and is added to attack damage. Peaceful (0) gives
        // -1, and Hard (3) gives -4.
        attackDamage.addModifier(new AttributeModifier(MODIFIER_KEY,
                -mob.getWorld().getDifficulty().getValue() - 1,
                AttributeModifier.Operation.ADD_NUMBER));

        mob.setCanBreakDoors(true);
        mob.setAdult();

        return mob;
    }

    @Override
    public double defaultSpawnChance() {
        // Fallback used when the mobs config has no spawn_chance for this mob.
        return 0.175;
    }

    @Override
    public String headURL() {
        return "e4bea5fe0d154654ecde42e1670fd430463190c29d4eaee7bf8ab5c273187369";
    }

    @Override
    public Component customName() {
        return Component.text("Undead Farmer");
    }

    @Override
    public List<Component> description() {
        return ItemUtils.applyDefaultLoreStyle(Component.text("A corrupted farmer armed with a Large Scythe."));
    }

    @Override
    public List<String> sourceForgeryIds() {
        // A fixed id that is separate from the class lookup in configureMob, so both must change
        // together.
        return List.of("large_scythe");
    }
}
