/*
 * A zombie variant spawns as an adult that can break doors. It wears iron and chainmail armour and
 * holds an iron sword, which becomes a longsword when a LongswordForgery is registered. It has
 * full knockback resistance. Its attack damage is lowered by exactly the world difficulty value,
 * one point less penalty than the undead farmer's modifier at each level. The variant lists
 * "longsword" as the forgery it is a source of.
 */
package at.elvelin.medievalPlus.mobs.evos;

import at.elvelin.medievalPlus.MedievalPlus;
import at.elvelin.medievalPlus.forgery.ForgerySource;
import at.elvelin.medievalPlus.forgery.ForgeryUpgrade;
import at.elvelin.medievalPlus.forgery.swords.LongswordForgery;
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
public class UndeadKnight implements MobEvo<Zombie>, ForgerySource {

    public static final String ID = "undead_knight";

    @Override
    public String id() {
        return ID;
    }

    @Override
    public @NotNull Class<Zombie> entityClazz() {
        return Zombie.class;
    }

    /**
     * The key for the attack damage modifier. Every knight's modifier shares this one static key.
     */
    private static final NamespacedKey MODIFIER_KEY = new NamespacedKey(MedievalPlus.getPlugin(), "undead_knight_bonus");

    @Override
    public @NotNull Zombie configureMob(Zombie mob) {
        // The head helmet from the shared default is applied before the armour set below.
        mob = MobEvo.super.configureMob(mob);
        EntityEquipment equipment = mob.getEquipment();

        equipment.setChestplate(ItemStack.of(Material.IRON_CHESTPLATE));
        equipment.setLeggings(ItemStack.of(Material.CHAINMAIL_LEGGINGS));
        equipment.setBoots(ItemStack.of(Material.IRON_BOOTS));

        // Only the first LongswordForgery is used. When none exists the result is null, and the
        // knight carries a plain iron sword.
        final ForgeryUpgrade longSwordUpgrade = CustomItemRegistry.getInstance().getAllForgeries().stream()
                .filter(f -> f instanceof LongswordForgery)
                .findFirst().orElse(null);
        ItemStack longSword = ItemStack.of(Material.IRON_SWORD);
        if (longSwordUpgrade != null) {
            longSword = longSwordUpgrade.applyForgery(longSword);
        }
        equipment.setItemInMainHand(longSword);
        // Only the sword has its drop chance set here, to 50%. The armour pieces keep whatever
        // chance the equipment already has.
        equipment.setItemInMainHandDropChance(0.5f);
        // A base value of 1.0 means the knight resists knockback completely.
        mob.getAttribute(Attribute.KNOCKBACK_RESISTANCE).setBaseValue(1.0);

        final AttributeInstance attackDamage = mob.getAttribute(Attribute.ATTACK_DAMAGE);
        // Subtracts the difficulty value from attack damage. Easy (1) gives -1, Normal (2) gives
        // -2, and Peaceful (0) leaves damage unchanged.
        attackDamage.addModifier(new AttributeModifier(MODIFIER_KEY,
                -mob.getWorld().getDifficulty().getValue(),
                AttributeModifier.Operation.ADD_NUMBER));

        mob.setAdult();
        mob.setCanBreakDoors(true);

        return mob;
    }

    @Override
    public double defaultSpawnChance() {
        // Fallback used when the mobs config has no spawn_chance for this mob.
        return 0.15;
    }

    @Override
    public String headURL() {
        return "ba02a5065b942b13656678b92ff7ed246db063f9797d245847cdc395f9020c3b";
    }

    @Override
    public Component customName() {
        return Component.text("Undead Knight");
    }

    @Override
    public List<Component> description() {
        return ItemUtils.applyDefaultLoreStyle(Component.text("A resilient zombie armed with a longsword."));
    }

    @Override
    public List<String> sourceForgeryIds() {
        // A fixed id that is separate from the class lookup in configureMob, so both must change
        // together.
        return List.of("longsword");
    }
}
