/*
 * Shared setup for gladiator mob variants. After the common MobEvo configuration, the mob is made
 * adult if it can age, dressed in gold-trimmed golden armour and handed a golden shovel as a
 * lance. The lance gets a random ShovelForgery when one is registered, plus random Sharpness,
 * Unbreaking and sometimes Mending. Subclasses that also implement BastionLooter get a loot bundle
 * in the off hand, while subclasses supply identity, entity type and spawn data.
 */
package at.elvelin.medievalPlus.mobs.evos.gladiator;

import at.elvelin.medievalPlus.forgery.ForgerySource;
import at.elvelin.medievalPlus.forgery.ForgeryUpgrade;
import at.elvelin.medievalPlus.forgery.shovel.ShovelForgery;
import at.elvelin.medievalPlus.items.CustomItemRegistry;
import at.elvelin.medievalPlus.mobs.evos.MobEvo;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Ageable;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Listener;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ArmorMeta;
import org.bukkit.inventory.meta.trim.ArmorTrim;
import org.bukkit.inventory.meta.trim.TrimMaterial;
import org.bukkit.inventory.meta.trim.TrimPattern;
import org.jetbrains.annotations.NotNull;

public abstract class GladiatorEvo<T extends LivingEntity> implements MobEvo<T>, ForgerySource, Listener {


    @SuppressWarnings("UnstableApiUsage")
    @NotNull
    @Override
    public T configureMob(T mob) {
        // The base MobEvo setup runs first, and everything below works on the mob it returns.
        mob = MobEvo.super.configureMob(mob);
        if(mob instanceof Ageable ageable) {
            ageable.setAdult();
        }
        EntityEquipment equipment = mob.getEquipment();
        // Without equipment, the mob is returned with only the base setup and its adult state.
        if(equipment != null) {
            equipment.setChestplate(applyTrim(ItemStack.of(Material.GOLDEN_CHESTPLATE)));
            equipment.setLeggings(applyTrim(ItemStack.of(Material.GOLDEN_LEGGINGS)));
            equipment.setBoots(applyTrim(ItemStack.of(Material.GOLDEN_BOOTS)));
            ShovelForgery forgery = resolveLanceForgery();
            ItemStack lance = ItemStack.of(Material.GOLDEN_SHOVEL);
            if(forgery != null) forgery.applyForgery(lance);
            // Random levels: Sharpness 1 to 5 through the unsafe call, which skips level checks,
            // Unbreaking 1 or 2, and Mending on about 30% of lances.
            lance.addUnsafeEnchantment(Enchantment.SHARPNESS, (int)(Math.random()*5+1));
            lance.addEnchantment(Enchantment.UNBREAKING, (int)(Math.random()*2+1));
            if(Math.random() < 0.3) {
                lance.addEnchantment(Enchantment.MENDING, 1);
            }
            equipment.setItemInMainHand(lance);
            // Only subclasses that also implement BastionLooter get the off-hand bundle, which
            // drops half the time.
            if(this instanceof BastionLooter bastionLooter) {
                equipment.setItemInOffHand(bastionLooter.generateBastionLootBundle(mob.getLocation(), mob));
                equipment.setItemInOffHandDropChance(0.5f);
            }
            equipment.setHelmetDropChance(0f);
            equipment.setItemInMainHandDropChance(0.3f);
        }
        return mob;
    }

    /**
     * Picks a registered ShovelForgery uniformly at random. It returns null when none is
     * registered, and the lance then stays a plain shovel before enchanting.
     */
    private ShovelForgery resolveLanceForgery() {
        List<ShovelForgery> forgeries = CustomItemRegistry.getInstance().getAllForgeries().stream()
                .filter(forgery-> forgery instanceof ShovelForgery)
                .map(forgery-> (ShovelForgery) forgery)
                .toList();
        if(forgeries.isEmpty()) {
            return null;
        }
        return forgeries.get((int) (Math.random() * forgeries.size()));
    }


    /**
     * The cast to ArmorMeta needs an armour item; every caller in this class passes golden armour.
     */
    @SuppressWarnings("deprecation")
    private ItemStack applyTrim(ItemStack input) {
        input.editMeta(itemMeta -> {
            ArmorMeta armorMeta = (ArmorMeta) itemMeta;
            armorMeta.setTrim(new ArmorTrim(TrimMaterial.GOLD, TrimPattern.SNOUT));
        });
        return input;
    }

    /**
     * Every registered ShovelForgery id, matching the pool that resolveLanceForgery draws from.
     */
    @Override
    public List<String> sourceForgeryIds() {
        return CustomItemRegistry.getInstance().getAllForgeries().stream()
                .filter(forgery -> forgery instanceof ShovelForgery)
                .map(ForgeryUpgrade::forgeryId).toList();
    }
}
