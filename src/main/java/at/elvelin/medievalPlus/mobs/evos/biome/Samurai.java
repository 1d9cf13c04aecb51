/*
 * Shared samurai setup for skeleton and zombie evos. initializeSamurai equips trimmed iron armour,
 * a katana-forged iron sword, full knockback immunity and 30 health. resolveKatanaForgery looks
 * the katana forgery up once and caches it on the instance for later calls.
 */
package at.elvelin.medievalPlus.mobs.evos.biome;

import at.elvelin.medievalPlus.forgery.swords.KatanaForgery;
import at.elvelin.medievalPlus.items.CustomItemRegistry;

import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Mob;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ArmorMeta;
import org.bukkit.inventory.meta.trim.ArmorTrim;
import org.bukkit.inventory.meta.trim.TrimMaterial;
import org.bukkit.inventory.meta.trim.TrimPattern;

public abstract class Samurai {
    /**
     * Filled lazily on the first resolveKatanaForgery call and kept for the life of this instance.
     */
    private KatanaForgery katanaForgery;

    public void initializeSamurai(Mob samurai) {
        EntityEquipment equipment = samurai.getEquipment();

        equipment.setChestplate(this.applySamuraiTrim(ItemStack.of(Material.IRON_CHESTPLATE)));
        equipment.setLeggings(this.applySamuraiTrim(ItemStack.of(Material.IRON_LEGGINGS)));
        equipment.setBoots(this.applySamuraiTrim(ItemStack.of(Material.IRON_BOOTS)));

        KatanaForgery forgery = this.resolveKatanaForgery();
        if (forgery != null) {
            equipment.setItemInMainHand(forgery.applyForgery(ItemStack.of(Material.IRON_SWORD)));
        }

        // 1.0 is the top of the knockback-resistance range, so the mob ignores knockback
        // completely.
        samurai.getAttribute(Attribute.KNOCKBACK_RESISTANCE).setBaseValue(1.0);
        // The maximum must be raised before the current health is set, because health above the
        // maximum is rejected.
        samurai.getAttribute(Attribute.MAX_HEALTH).setBaseValue(30);
        samurai.setHealth(30);

        // Disabling pickup keeps the mob from swapping out the samurai gear for items lying on the
        // ground.
        samurai.setCanPickupItems(false);
    }

    /**
     * Precondition: a KatanaForgery must be registered, since Optional.get() throws when the
     * search finds none. After the first successful call, the cached instance is returned without
     * another search.
     */
    protected KatanaForgery resolveKatanaForgery() {
        if (this.katanaForgery == null) {
            this.katanaForgery = (KatanaForgery) CustomItemRegistry.getInstance()
                    .getAllForgeries().stream()
                    .filter(forgery -> forgery instanceof KatanaForgery)
                    .findFirst().get();
        }
        return this.katanaForgery;
    }

    private ItemStack applySamuraiTrim(ItemStack input) {
        input.editMeta(itemMeta -> {
            // The cast holds for the iron armour pieces passed in here, whose meta supports trims.
            ArmorMeta armorMeta = (ArmorMeta) itemMeta;
            armorMeta.setTrim(new ArmorTrim(TrimMaterial.EMERALD, TrimPattern.SILENCE));
        });
        return input;
    }
}
