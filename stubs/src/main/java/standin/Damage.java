// Stand-in of the Paper API (not the real server): damage types and damage sources.
package standin;

import io.papermc.paper.datacomponent.DataComponentTypes;
import io.papermc.paper.datacomponent.item.DeathProtection;
import io.papermc.paper.datacomponent.item.consumable.ConsumeEffect;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;
import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.damage.DamageSource;
import org.bukkit.damage.DamageType;
import org.bukkit.entity.Entity;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityResurrectEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;

public final class Damage
{
    private static final Map<String, DamageType> TYPES = new HashMap<>();

    private Damage()
    {
    }

    /** The one damage type of a vanilla key. */
    public static synchronized DamageType type(String key)
    {
        return TYPES.computeIfAbsent(key, k -> new Type(NamespacedKey.minecraft(k)));
    }

    private record Type(NamespacedKey getKey) implements DamageType
    {
    }

    /** A built damage source. */
    public record Source(DamageType getDamageType, Entity getCausingEntity, Entity getDirectEntity, Location getDamageLocation) implements DamageSource
    {
    }

    public static final class SourceBuilder implements DamageSource.Builder
    {
        private final DamageType type;
        private Entity causing;
        private Entity direct;
        private Location location;

        public SourceBuilder(DamageType type)
        {
            this.type = type;
        }

        @Override
        public DamageSource.Builder withCausingEntity(Entity entity)
        {
            causing = entity;
            return this;
        }

        @Override
        public DamageSource.Builder withDirectEntity(Entity entity)
        {
            direct = entity;
            return this;
        }

        @Override
        public DamageSource.Builder withDamageLocation(Location location)
        {
            this.location = location.clone();
            return this;
        }

        @Override
        public DamageSource build()
        {
            return new Source(type, causing, direct == null ? causing : direct, location);
        }
    }

    /** Damage from Damageable.damage: the source is null, an Entity or a DamageSource. */
    static void damage(EntityState target, double amount, Object source)
    {
        DamageSource damageSource = source instanceof DamageSource given ? given : source instanceof Entity attacker
            ? DamageSource.builder(attacker instanceof Player ? DamageType.PLAYER_ATTACK : DamageType.MOB_ATTACK).withCausingEntity(attacker).build()
            : DamageSource.builder(DamageType.GENERIC).build();
        Entity direct = damageSource.getDirectEntity();
        DamageCause cause = direct instanceof Projectile ? DamageCause.PROJECTILE : direct != null ? DamageCause.ENTITY_ATTACK : DamageCause.CUSTOM;
        hurt(target, amount, damageSource, cause, false);
    }

    /**
     * The damage path: invulnerability, the damage event, health, then resurrection or death.
     * @return the event, or null when the hit was ignored
     */
    public static EntityDamageEvent hurt(EntityState target, double amount, DamageSource source, DamageCause cause, boolean critical)
    {
        // Any hit during the later half of the 20 invulnerability ticks is dropped here, while the
        // server still applies the part of a bigger hit above the last one. Invulnerable game
        // modes also block every damage type here, while the server lets void and kill damage
        // through.
        if (!target.isValid() || target.health <= 0 || target.noDamageTicks > 10
            || target.self instanceof HumanEntity human && human.getGameMode().isInvulnerable())
            return null;
        Entity damager = source.getDirectEntity();
        EntityDamageEvent event = damager == null ? new EntityDamageEvent(target.self, cause, source, amount, false)
            : new EntityDamageByEntityEvent(damager, target.self, cause, source, amount, blocks(target, damager), critical);
        StandinServer.get().callEvent(event);
        if (event.isCancelled())
            return event;
        // Only the event's final damage comes off health; the server also applies armour,
        // resistance, protection and absorption, which this stub leaves out.
        target.health = Math.max(0, target.health - event.getFinalDamage());
        target.noDamageTicks = 20;
        if (target.health == 0)
            die(target, source);
        return event;
    }

    /** A player blocking with a shield blocks an attacker in front of him. */
    private static boolean blocks(EntityState target, Entity attacker)
    {
        if (!(target.self instanceof HumanEntity human) || !human.isBlocking())
            return false;
        // Only the facing counts here, while the server also uses the shield's blocking component
        // for its delay, angle and damage types.
        return target.location.getDirection().dot(attacker.getLocation().toVector().subtract(target.location.toVector())) > 0;
    }

    /** The damage left after the armour of a living entity. */
    public static double afterArmor(Entity entity, double damage)
    {
        if (!(entity instanceof LivingEntity living))
            return damage;
        AttributeInstance armorAttribute = living.getAttribute(Attribute.ARMOR);
        AttributeInstance toughnessAttribute = living.getAttribute(Attribute.ARMOR_TOUGHNESS);
        double armor = armorAttribute == null ? 0 : armorAttribute.getValue();
        double toughness = toughnessAttribute == null ? 0 : toughnessAttribute.getValue();
        double reduction = Math.max(armor * 0.2, Math.min(20, armor - damage / (2 + toughness / 4)));
        return damage * (1 - reduction / 25);
    }

    /** At zero health: a held death protection saves the entity, else it dies and drops. */
    static void die(EntityState state, DamageSource source)
    {
        EquipmentSlot hand = null;
        for (EquipmentSlot slot : new EquipmentSlot[] {EquipmentSlot.HAND, EquipmentSlot.OFF_HAND})
            if (hand == null && state.equipment != null && state.equipment.getItem(slot).hasData(DataComponentTypes.DEATH_PROTECTION))
                hand = slot;
        if (state.self instanceof LivingEntity living)
        {
            EntityResurrectEvent resurrect = new EntityResurrectEvent(living, hand);
            StandinServer.get().callEvent(resurrect);
            // Here the resurrect event starts uncancelled even without a totem, and uncancelling
            // it without one does not save the entity. On the server it starts cancelled in that
            // case, and an uncancelled event resurrects even without an item.
            if (!resurrect.isCancelled() && hand != null)
            {
                resurrect(state, hand);
                return;
            }
        }
        // Only carried or equipped items drop, while the server also rolls a mob's loot table,
        // drops experience and keeps a player's items when keepInventory is on.
        List<ItemStack> drops = new ArrayList<>();
        if (state.inventory != null)
        {
            for (ItemStack item : state.inventory.getContents())
                if (item != null && !item.isEmpty())
                    drops.add(item.clone());
            state.inventory.clear();
        }
        else if (state.equipment != null)
            for (EquipmentSlot slot : Entities.slots(state))
            {
                ItemStack item = state.equipment.getItem(slot);
                float chance = state.equipment.getDropChance(slot);
                if (!item.isEmpty() && (chance > 1 || chance > 0 && ThreadLocalRandom.current().nextFloat() < chance))
                    drops.add(item.clone());
            }
        EntityDeathEvent death = new EntityDeathEvent((LivingEntity) state.self, source, drops);
        StandinServer.get().callEvent(death);
        if (death.isCancelled())
            return;
        state.dead = true;
        for (ItemStack drop : drops)
            if (drop != null && !drop.isEmpty())
                Entities.dropItem(state.location.getWorld(), state.location, drop);
        if (state.playerName == null)
            Entities.remove(state);
    }

    private static void resurrect(EntityState state, EquipmentSlot hand)
    {
        ItemStack totem = state.equipment.getItem(hand);
        DeathProtection protection = totem.getData(DataComponentTypes.DEATH_PROTECTION);
        state.equipment.setItem(hand, totem.subtract());
        state.health = 1;
        Recorder.record("effect", state.name() + " TOTEM_RESURRECT");
        LivingEntity living = (LivingEntity) state.self;
        for (ConsumeEffect effect : protection.deathEffects())
        {
            if (effect instanceof ConsumeEffect.PlaySound sound)
                Recorder.record("sound", sound.sound().asString() + " at " + Entities.describe(new Object[] {state.location}));
            else if (effect instanceof ConsumeEffect.ClearAllStatusEffects)
                List.copyOf(state.effects.keySet()).forEach(living::removePotionEffect);
            else if (effect instanceof ConsumeEffect.ApplyStatusEffects apply)
            {
                if (ThreadLocalRandom.current().nextFloat() < apply.probability())
                    apply.effects().forEach(living::addPotionEffect);
            }
            else if (effect instanceof ConsumeEffect.RemoveStatusEffects remove)
            {
                for (PotionEffectType type : List.copyOf(state.effects.keySet()))
                    if (remove.removeEffects().values().stream().anyMatch(key -> key.key().equals(type.key())))
                        living.removePotionEffect(type);
            }
            else if (effect instanceof ConsumeEffect.TeleportRandomly teleport)
                teleportRandomly(state, teleport.diameter());
        }
    }

    /** Up to 16 tries for a random spot within the diameter with ground below and room above. */
    private static void teleportRandomly(EntityState state, float diameter)
    {
        ThreadLocalRandom random = ThreadLocalRandom.current();
        for (int i = 0; i < 16; i++)
        {
            Location to = state.location.clone().add((random.nextDouble() - 0.5) * diameter,
                random.nextInt(Math.max(1, (int) diameter)) - (int) diameter / 2, (random.nextDouble() - 0.5) * diameter);
            int minY = to.getWorld().getMinHeight();
            while (to.getY() > minY && to.clone().add(0, -1, 0).getBlock().isPassable())
                to.add(0, -1, 0);
            if (to.getY() > minY && to.getBlock().isPassable() && to.clone().add(0, 1, 0).getBlock().isPassable())
            {
                Recorder.record("effect", state.name() + " teleports from " + Entities.describe(new Object[] {state.location})
                    + " to " + Entities.describe(new Object[] {to}));
                state.location = to;
                return;
            }
        }
    }
}
