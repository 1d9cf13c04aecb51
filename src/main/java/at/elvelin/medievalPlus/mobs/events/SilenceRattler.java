/*
 * Turns a zombie into an invisible, silent, heavily armored brute holding the SilenceShrieker item
 * when that item is registered, and listens for damage to it. Each damage event on a rattler plays
 * a shriek and calls silenceNearbyMobs with a 40-block radius and aggro pulling. silenceNearbyMobs
 * gathers non-player living entities near the origin (only monsters when pulling aggro), passes
 * each to silenceMob, and sets them on the origin's target with a short burst of Speed. silenceMob
 * mutes the target, tags it with the origin's UUID under SILENCE_KEY, and sends a vibration
 * particle whose travel time in ticks equals the distance, then a sculk soul puff when it arrives.
 */
package at.elvelin.medievalPlus.mobs.events;

import at.elvelin.medievalPlus.MedievalPlus;
import at.elvelin.medievalPlus.items.AbstractCustomItemTemplate;
import at.elvelin.medievalPlus.items.CustomItemRegistry;
import at.elvelin.medievalPlus.items.special.SilenceShrieker;
import at.elvelin.medievalPlus.mobs.CustomMobRegistry;
import at.elvelin.medievalPlus.mobs.MedievalMob;
import at.elvelin.medievalPlus.utils.ItemUtils;

import com.google.auto.service.AutoService;

import java.util.Collection;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.Vibration;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ArmorMeta;
import org.bukkit.inventory.meta.trim.ArmorTrim;
import org.bukkit.inventory.meta.trim.TrimMaterial;
import org.bukkit.inventory.meta.trim.TrimPattern;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.jetbrains.annotations.NotNull;

@AutoService(MedievalMob.class)
public class SilenceRattler implements MedievalMob<Zombie>, Listener {
    public static final String ID = "silence_rattler";

    @Override
    public String id() {
        return ID;
    }

    @Override
    public @NotNull Class<Zombie> entityClazz() {
        return Zombie.class;
    }

    @Override
    public @NotNull Zombie configureMob(Zombie mob) {
        // Invisible and silent, so only the worn equipment shows where it is.
        mob.setInvisible(true);
        mob.setSilent(true);

        EntityEquipment equipment = mob.getEquipment();
        equipment.setHelmet(ItemUtils.createCustomHead("http://textures.minecraft.net/texture/1cafe848fd755d998a06a58321912244cf76eef1ce78a51228fdd1020ab73a68"));

        // trimmed armor
        equipment.setChestplate(trimArmorPiece(ItemStack.of(Material.DIAMOND_CHESTPLATE)));
        equipment.setLeggings(trimArmorPiece(ItemStack.of(Material.DIAMOND_LEGGINGS)));
        equipment.setBoots(trimArmorPiece(ItemStack.of(Material.DIAMOND_BOOTS)));

        // shrieker mace
        AbstractCustomItemTemplate shrieker = CustomItemRegistry.getInstance().get(SilenceShrieker.ID);
        // If SilenceShrieker is not registered, the main hand keeps whatever the zombie already
        // had.
        if (shrieker != null) {
            equipment.setItemInMainHand(shrieker.getItem());
        }

        // patch drop chances
        equipment.setHelmetDropChance(0F);
        equipment.setItemInMainHandDropChance(1.1F);

        AttributeInstance attackDamage = mob.getAttribute(Attribute.ATTACK_DAMAGE);
        // Adds 3 to whatever base damage the zombie already has.
        attackDamage.setBaseValue(attackDamage.getBaseValue() + 3F);

        AttributeInstance movementSpeed = mob.getAttribute(Attribute.MOVEMENT_SPEED);
        // A base speed of 0.2 becomes 0.15.
        movementSpeed.setBaseValue(movementSpeed.getBaseValue()*0.75);

        mob.getAttribute(Attribute.KNOCKBACK_RESISTANCE).setBaseValue(1);
        mob.getAttribute(Attribute.ARMOR).setBaseValue(20);
        mob.getAttribute(Attribute.ARMOR_TOUGHNESS).setBaseValue(12);
        // Reinforcement chance at 1.0, the top of its range.
        mob.getAttribute(Attribute.SPAWN_REINFORCEMENTS).setBaseValue(1.0);
        mob.getAttribute(Attribute.FOLLOW_RANGE).setBaseValue(60);

        mob.setAdult();
        // Kept loaded even when no player is nearby, so it is not despawned by distance.
        mob.setRemoveWhenFarAway(false);
        return mob;
    }

    private ItemStack trimArmorPiece(ItemStack piece) {
        ArmorMeta armorMeta = (ArmorMeta) piece.getItemMeta();
        armorMeta.setTrim(new ArmorTrim(TrimMaterial.LAPIS, TrimPattern.SILENCE));
        piece.setItemMeta(armorMeta);
        return piece;
    }

    /**
     * The stored value is the silencer's UUID string; the shown code only writes it.
     */
    public static final NamespacedKey SILENCE_KEY = new NamespacedKey(MedievalPlus.getPlugin(), "silence_rattler_silenced");

    @EventHandler
    public void onDamage(EntityDamageEvent event) {
        if (event.getEntity() instanceof LivingEntity rattlerEntity) {
            MedievalMob<?> template = CustomMobRegistry.getInstance()
                    .obtainTemplateOfLivingMob(rattlerEntity)
                    .orElse(null);

            if (template instanceof SilenceRattler rattler) {
                rattlerEntity.getWorld().playSound(rattlerEntity.getLocation(),
                        Sound.BLOCK_SCULK_SHRIEKER_SHRIEK, 1f, 1.85f);

                // Any damage cause, including falls or fire, sets this off each time.
                silenceNearbyMobs(event.getEntity(), 40, true);
            }
        }
    }

    public static void silenceNearbyMobs(Entity origin, int distance, boolean pullAggro) {
        // Players and the origin itself are excluded before any other filter runs.
        Collection<LivingEntity> mobsToSilence = origin.getLocation()
                .getNearbyLivingEntities(distance, livingEntity ->
                !(livingEntity instanceof Player) && !livingEntity.equals(origin));

        mobsToSilence.forEach(target -> {
            // Without pullAggro every non-player entity in range is silenced, not only monsters.
            if (pullAggro && !(target instanceof Monster)) return;

            silenceMob(target, origin);

            if (pullAggro) {
                Monster monster = (Monster) target;
                // The origin's current target is copied, so a rattler with no target clears the
                // monsters' targets.
                monster.setTarget(((Mob) origin).getTarget());
                // 50 ticks of Speed II, with no ambient flag, particles or icon.
                target.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 50, 1, false, false, false));
            }
        });
    }

    public static void silenceMob(LivingEntity target, Entity origin) {
        target.setSilent(true);
        target.getPersistentDataContainer().set(SILENCE_KEY, PersistentDataType.STRING, origin.getUniqueId().toString());

        // The arrival time is the whole-block distance, at least 1: 12.7 blocks gives 12 ticks,
        // 0.4 blocks gives 1.
        int arrivalTime = (int) Math.max(1, origin.getLocation().distance(target.getLocation()));
        // A count of 0 sends one particle, and the vibration travels from half a block above the
        // origin to the block at the target's eyes.
        target.getWorld().spawnParticle(Particle.VIBRATION, origin.getLocation().add(0, 0.5, 0), 0,
                0.0, 0.0, 0.0, 0.0,
                new Vibration(new Vibration.Destination.BlockDestination(target.getEyeLocation()), arrivalTime));

        // Delayed by the same arrivalTime, so the soul burst appears as the vibration reaches the
        // target.
        Bukkit.getScheduler().runTaskLater(MedievalPlus.getPlugin(), () -> {
            target.getWorld().spawnParticle(Particle.SCULK_SOUL, target.getEyeLocation(), 10, 0.3, 0.3, 0.3, 0.01);
        }, arrivalTime);
    }
}
