/*
 * Turns a husk into a black-and-gold knight whose shield blocks hits from the front, and listens
 * for damage and death events to run that shield. configureMob dresses the mob, with the off-hand
 * shield built by createShield using the HeavyShieldForgery that resolveHeavyForgery finds in the
 * item registry. onShieldBlock cancels frontal damage until an axe hit disables the shield: a
 * DISABLED_SHIELD entry is written into the knight's persistent data and the shield glint goes
 * off, and a task scheduled RE_ARM_TIME ticks later clears both. onEvilKnightDeath removes the
 * glint from a dropped shield.
 */
package at.elvelin.medievalPlus.mobs.events;

import at.elvelin.medievalPlus.MedievalPlus;
import at.elvelin.medievalPlus.forgery.shield.HeavyShieldForgery;
import at.elvelin.medievalPlus.items.CustomItemRegistry;
import at.elvelin.medievalPlus.mobs.CustomMobRegistry;
import at.elvelin.medievalPlus.mobs.MedievalMob;
import at.elvelin.medievalPlus.utils.ItemUtils;

import com.google.auto.service.AutoService;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.Tag;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Husk;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ArmorMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.inventory.meta.trim.ArmorTrim;
import org.bukkit.inventory.meta.trim.TrimMaterial;
import org.bukkit.inventory.meta.trim.TrimPattern;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.util.Vector;
import org.jetbrains.annotations.NotNull;

@AutoService(MedievalMob.class)
public class EvilKnight implements MedievalMob<Husk>, Listener {
    public static final String ID = "evil_knight";

    public EvilKnight() {}

    @Override
    public String id() {
        return ID;
    }

    @Override
    public @NotNull Class<Husk> entityClazz() {
        return Husk.class;
    }

    @Override
    public @NotNull Husk configureMob(Husk mob) {
        EntityEquipment equipment = mob.getEquipment();
        // The custom head never drops; of the gear, only the off-hand shield has a set chance
        // above zero (0.4), and the sword keeps the default drop chance.
        equipment.setHelmet(ItemUtils.createCustomHead("http://textures.minecraft.net/texture/1a3e1a050ffdae2cf342fe38c61ebac7e06ac58ce1a6003fe23ea8ae4b58c608"));
        equipment.setHelmetDropChance(0F);
        equipment.setItemInMainHand(ItemStack.of(Material.GOLDEN_SWORD));
        equipment.setItemInOffHand(createShield());
        equipment.setChestplate(trimArmor(ItemStack.of(Material.LEATHER_CHESTPLATE)));
        equipment.setLeggings(trimArmor(ItemStack.of(Material.LEATHER_LEGGINGS)));
        equipment.setBoots(trimArmor(ItemStack.of(Material.LEATHER_BOOTS)));
        equipment.setChestplateDropChance(0F);
        equipment.setLeggingsDropChance(0F);
        equipment.setBootsDropChance(0F);
        equipment.setItemInOffHandDropChance(0.4F);
        // Half knockback resistance, so hits that land still push the knight, but less.
        mob.getAttribute(Attribute.KNOCKBACK_RESISTANCE).setBaseValue(0.5);
        mob.setAdult();
        return mob;
    }

    private HeavyShieldForgery heavyShieldForgery = null;
    /**
     * Searches the registry only while the cached field is null, so a missing forgery is searched
     * for again on each call and the first one found is kept from then on.
     */
    private HeavyShieldForgery resolveHeavyForgery() {
        if (this.heavyShieldForgery == null) {
            this.heavyShieldForgery = (HeavyShieldForgery) CustomItemRegistry.getInstance().getAllForgeries().stream()
                    .filter(forgery -> forgery instanceof HeavyShieldForgery).findFirst().orElse(null);
        }
        return this.heavyShieldForgery;
    }

    private ItemStack createShield() {
        HeavyShieldForgery forgery = resolveHeavyForgery();
        ItemStack shield = ItemStack.of(Material.SHIELD);
        // Without the forgery the knight still gets a plain shield; the glint below marks it as
        // ready either way.
        if (forgery != null) {
            shield = forgery.applyForgery(shield);
        }
        shield.editMeta(meta -> meta.setEnchantmentGlintOverride(true));
        return shield;
    }

    private ItemStack trimArmor(ItemStack piece) {
        // The cast needs a leather piece, which every caller passes; the same meta object carries
        // both the black dye and the gold bolt trim, so a single setItemMeta writes both.
        LeatherArmorMeta meta = (LeatherArmorMeta) piece.getItemMeta();
        meta.setColor(Color.BLACK);
        ArmorMeta armorMeta = (ArmorMeta) meta;
        armorMeta.setTrim(new ArmorTrim(TrimMaterial.GOLD, TrimPattern.BOLT));
        piece.setItemMeta(meta);
        return piece;
    }

    private static final NamespacedKey DISABLED_SHIELD = new NamespacedKey(MedievalPlus.getPlugin(), "disabled_shield");
    /**
     * 200 ticks, which is ten seconds at the normal 20 ticks per second.
     */
    private static final long RE_ARM_TIME = 20*10;


    /**
     * LOWEST runs before other handlers, so they see the cancellation; ignoreCancelled skips hits
     * something else has already cancelled.
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onShieldBlock(EntityDamageByEntityEvent event) {
        if (event.getEntity() instanceof LivingEntity knightEntity) {
            MedievalMob<?> template = CustomMobRegistry.getInstance()
                    .obtainTemplateOfLivingMob(knightEntity)
                    .orElse(null);

            if (template instanceof EvilKnight evilKnight) {
                // knight is blocking attack, but are we 'able' to block it?
                if (knightEntity.getPersistentDataContainer().has(DISABLED_SHIELD)) return;

                // Any pierce level of 1 or more lets the arrow hit as if no shield were there.
                if (event.getDamager() instanceof Arrow arrow && arrow.getPierceLevel() >= 1) {
                    // piercing arrows bypass the shield
                    return;
                }

                // 'block' everything that hits the 'front' of our mob
                Vector toDamager = event.getDamager().getLocation().toVector().subtract(knightEntity.getLocation().toVector());
                // The dot product of the facing direction and the unit vector to the damager is
                // positive only in front. Facing (1,0,0), a damager at offset (2,0,1) gives about
                // 0.89 and is blocked, while one at (0,0,3) gives 0 and gets through.
                if (knightEntity.getLocation().getDirection().dot(toDamager.normalize()) <= 0) return;
                // The hit is cancelled before the axe check, so the axe blow that disables the
                // shield is itself blocked.
                event.setCancelled(true);

                // check if shield should be disabled
                if (event.getDamager() instanceof LivingEntity damager
                        && damager.getEquipment() != null) {
                    ItemStack attackItem = damager.getEquipment().getItemInMainHand();
                    if (!attackItem.isEmpty() && Tag.ITEMS_AXES.isTagged(attackItem.getType())) {
                        // the attack was made with an axe -> disable shield!
                        // ensure shield only gets disabled ONCE till its back in action
                        knightEntity.getPersistentDataContainer().set(DISABLED_SHIELD,
                                PersistentDataType.STRING, damager.getUniqueId().toString());
                        // Only the key's presence is checked; the stored attacker UUID is not read
                        // in the shown code.
                        knightEntity.getWorld().playSound(knightEntity, Sound.ITEM_SHIELD_BREAK, 1f, 1f);
                        knightEntity.getWorld().spawnParticle(Particle.ITEM, knightEntity.getEyeLocation(), 20,
                                0.3, 0.2, 0.3, 0.0, ItemStack.of(Material.SHIELD));

                        EntityEquipment equipment = knightEntity.getEquipment();
                        ItemStack shield = equipment.getItemInOffHand();
                        // Writing the edited stack back applies the change whether or not the
                        // getter returned a copy.
                        shield.editMeta(meta -> meta.setEnchantmentGlintOverride(false));
                        equipment.setItemInOffHand(shield);

                        Bukkit.getScheduler().runTaskLater(MedievalPlus.getPlugin(),
                                () -> {
                                    // If the knight is dead or invalid when the task runs, the key
                                    // and the missing glint are left as they are.
                                    if (knightEntity.isDead() || !knightEntity.isValid()) return;
                                    knightEntity.getPersistentDataContainer().remove(DISABLED_SHIELD);

                                    ItemStack rearmedShield = equipment.getItemInOffHand();
                                    rearmedShield.editMeta(meta -> meta.setEnchantmentGlintOverride(true));
                                    equipment.setItemInOffHand(rearmedShield);
                                    knightEntity.getWorld().playSound(knightEntity, Sound.ITEM_SHIELD_BLOCK, 1f, 1.85f);
                                }, RE_ARM_TIME);
                        return;
                    }
                }

                // Reached for any blocked hit without an axe, including hits from non-living
                // damagers such as arrows.
                knightEntity.getWorld().playSound(knightEntity, Sound.BLOCK_ANVIL_PLACE, 1f, 1f);
                HeavyShieldForgery.createKnockBack(knightEntity, event.getDamager());
            }
        }
    }

    @EventHandler
    public void onEvilKnightDeath(EntityDeathEvent event) {
        MedievalMob<?> template = CustomMobRegistry.getInstance()
                .obtainTemplateOfLivingMob(event.getEntity())
                .orElse(null);
        if (template instanceof EvilKnight evilKnight) {
            // Only the first shield found among the drops loses its glint.
            event.getDrops().stream()
                    .filter(drop -> drop.getType() == Material.SHIELD)
                    .findFirst()
                    .ifPresent(shield -> {
                        shield.editMeta(meta -> meta.setEnchantmentGlintOverride(false));
                    });
        }
    }
}
