/*
 * A wither skeleton variant is made invisible, so only its equipment shows. That equipment is the
 * custom head, black-dyed leather chest and legs, and a diamond hoe that becomes a chain scythe
 * when a ChainScytheForgery is registered. The same forgery's template item is put in the boots
 * slot as a 25% drop. Its stats are changed directly on base values: speed times 1.15, attack
 * damage minus 3, knockback resistance 0.85 and armour 8.
 */
package at.elvelin.medievalPlus.mobs.evos;

import at.elvelin.medievalPlus.forgery.ForgerySource;
import at.elvelin.medievalPlus.forgery.ForgeryUpgrade;
import at.elvelin.medievalPlus.forgery.hoe.ChainScytheForgery;
import at.elvelin.medievalPlus.items.CustomItemRegistry;
import at.elvelin.medievalPlus.mobs.MedievalMob;
import at.elvelin.medievalPlus.utils.ItemUtils;

import com.google.auto.service.AutoService;

import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.WitherSkeleton;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.jetbrains.annotations.NotNull;

@AutoService(MedievalMob.class)
public class WitherReaper implements MobEvo<WitherSkeleton>, ForgerySource {

    public static final String ID = "wither_reaper";

    @Override
    public String id() {
        return ID;
    }

    @Override
    public @NotNull Class<WitherSkeleton> entityClazz() {
        return WitherSkeleton.class;
    }

    @Override
    public @NotNull WitherSkeleton configureMob(WitherSkeleton mob) {
        mob = MobEvo.super.configureMob(mob);
        final EntityEquipment equipment = mob.getEquipment();

        // The single forgery lookup is used twice: for the scythe, and for the boots-slot item
        // further down.
        final ForgeryUpgrade chainScytheForgery = CustomItemRegistry.getInstance().getAllForgeries().stream()
                .filter(f -> f instanceof ChainScytheForgery)
                .findFirst().orElse(null);

        ItemStack scythe = ItemStack.of(Material.DIAMOND_HOE);
        if (chainScytheForgery != null) {
            scythe = chainScytheForgery.applyForgery(scythe);
        }
        equipment.setItemInMainHand(scythe);
        equipment.setChestplate(dyeLeatherBlack(ItemStack.of(Material.LEATHER_CHESTPLATE)));
        equipment.setLeggings(dyeLeatherBlack(ItemStack.of(Material.LEATHER_LEGGINGS)));

        // The dyed armour never drops, and the scythe drops half the time.
        equipment.setChestplateDropChance(0f);
        equipment.setLeggingsDropChance(0f);
        equipment.setItemInMainHandDropChance(0.5f);

        // The boots slot gets the forgery's item only when a forgery exists. The 0.25 drop chance
        // below is set either way.
        if (chainScytheForgery != null) {
            equipment.setBoots(chainScytheForgery.getItem());
        }
        equipment.setBootsDropChance(0.25f);

        // Equipment stays visible on an invisible mob, which produces the floating look named in
        // the description.
        mob.setInvisible(true);

        final AttributeInstance movementSpeed = mob.getAttribute(Attribute.MOVEMENT_SPEED);
        // Scales the current base value. For example, a base of 0.25 becomes about 0.2875.
        movementSpeed.setBaseValue(movementSpeed.getBaseValue() * 1.15f);

        final AttributeInstance damage = mob.getAttribute(Attribute.ATTACK_DAMAGE);
        // Changes the base value directly rather than adding a keyed modifier, so each call lowers
        // it by another 3.
        damage.setBaseValue(damage.getBaseValue() - 3);

        mob.getAttribute(Attribute.KNOCKBACK_RESISTANCE).setBaseValue(0.85f);
        mob.getAttribute(Attribute.ARMOR).setBaseValue(8.0);
        return mob;
    }

    /**
     * The cast assumes leather armour. Both callers pass leather pieces.
     */
    private ItemStack dyeLeatherBlack(ItemStack input) {
        input.editMeta(meta -> ((LeatherArmorMeta) meta).setColor(Color.BLACK));
        return input;
    }

    @Override
    public double defaultSpawnChance() {
        // Fallback used when the mobs config has no spawn_chance for this mob.
        return 0.1;
    }

    @Override
    public String headURL() {
        return "8437bea5d098c14f259523bc0f9845a3d1e3da8ce4b16131a86c2d14701a6cdb";
    }

    @Override
    public Component customName() {
        return Component.text("Wither Reaper");
    }

    @Override
    public List<Component> description() {
        return ItemUtils.applyDefaultLoreStyle(
                Component.text("A fast, resilient floating reaper armed"),
                Component.text("with a chain scythe."));
    }

    @Override
    public List<String> sourceForgeryIds() {
        // Must match the chain scythe forgery's id, because it is not derived from the class used
        // in configureMob.
        return List.of("chain_scythe");
    }
}
