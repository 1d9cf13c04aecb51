// Stand-in of the Paper API (not the real server): the entities of all worlds, players and mob goals.
package standin;

import com.destroystokyo.paper.entity.ai.Goal;
import com.destroystokyo.paper.entity.ai.GoalKey;
import com.destroystokyo.paper.entity.ai.GoalType;
import com.destroystokyo.paper.entity.ai.MobGoals;
import com.destroystokyo.paper.entity.ai.VanillaGoal;
import com.destroystokyo.paper.event.entity.EntityAddToWorldEvent;
import io.papermc.paper.datacomponent.DataComponentTypes;
import io.papermc.paper.datacomponent.item.ItemAttributeModifiers;
import io.papermc.paper.event.entity.EntityEquipmentChangedEvent;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.Consumer;
import java.util.logging.Level;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.entity.AbstractSkeleton;
import org.bukkit.entity.Creature;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.Vindicator;
import org.bukkit.entity.Zombie;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.bukkit.event.entity.EntitySpawnEvent;
import org.bukkit.event.entity.ItemSpawnEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Transformation;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class Entities
{
    private static final List<EntityState> ALL = new ArrayList<>();
    /** Every player that ever joined, by lower-case name; one object per player. */
    private static final Map<String, EntityState> PLAYERS = new LinkedHashMap<>();
    private static final MobGoals GOALS = new Goals();

    private Entities()
    {
    }

    // SEAMS ///////////////////////////////////////////////////////////////////

    public static <T extends Entity> T spawn(World world, Location location, Class<T> type, Consumer<? super T> function)
    {
        return spawn(world, location, type, function, SpawnReason.CUSTOM);
    }

    /** Creates the entity, runs the function, fires the spawn event and, unless cancelled, adds it. */
    public static <T extends Entity> T spawn(World world, Location location, Class<T> type, Consumer<? super T> function, SpawnReason reason)
    {
        EntityState state = create(typeOf(type), new Location(world, location.getX(), location.getY(), location.getZ(), location.getYaw(), location.getPitch()), null);
        T entity = type.cast(state.self);
        if (function != null)
            function.accept(entity);
        add(state, reason);
        return entity;
    }

    /** The valid entities of a world, players included. */
    public static List<Entity> inWorld(World world)
    {
        return ALL.stream().filter(state -> state.isValid() && state.location.getWorld() == world).map(EntityState::entity).toList();
    }

    public static Item dropItem(World world, Location location, ItemStack item)
    {
        return spawn(world, location, Item.class, drop -> drop.setItemStack(item.clone()));
    }

    public static Collection<? extends Player> onlinePlayers()
    {
        return PLAYERS.values().stream().filter(state -> state.online).map(state -> (Player) state.self).toList();
    }

    public static Player playerExact(String name)
    {
        EntityState state = PLAYERS.get(name.toLowerCase(Locale.ROOT));
        return state != null && state.online ? (Player) state.self : null;
    }

    public static MobGoals mobGoals()
    {
        return GOALS;
    }

    /** Forgets all entities and players (server stop). */
    public static void reset()
    {
        ALL.clear();
        PLAYERS.clear();
    }

    // HOST ACTIONS ////////////////////////////////////////////////////////////

    /** A player joins at the location (a player who joined before comes back as the same object). */
    public static Player join(String name, Location location)
    {
        // No login or pre-login event is fired before PlayerJoinEvent here, unlike the real
        // server, which fires them first and can refuse the connection.
        EntityState state = PLAYERS.get(name.toLowerCase(Locale.ROOT));
        if (state != null && state.online)
            throw new IllegalStateException(name + " is online");
        if (state == null)
        {
            state = create(EntityType.PLAYER, location, name);
            PLAYERS.put(name.toLowerCase(Locale.ROOT), state);
        }
        state.location = location.clone();
        Worlds.loadAround(location);
        state.online = true;
        state.dead = false;
        state.removed = false;
        state.added = true;
        state.lastActionTick = StandinServer.get().currentTick();
        state.lastSwingTick = state.lastActionTick - 100;
        ALL.add(state);
        PlayerJoinEvent event = new PlayerJoinEvent((Player) state.self, Component.text(name + " joined the game", NamedTextColor.YELLOW));
        StandinServer.get().callEvent(event);
        if (event.joinMessage() != null)
            for (Player online : onlinePlayers())
                Recorder.message(online.getName(), event.joinMessage());
        StandinServer.get().callEvent(new EntityAddToWorldEvent(state.self, location.getWorld()));
        return (Player) state.self;
    }

    /** A player leaves the server; the boss bars shown to the player go with the connection. */
    public static void quit(Player player)
    {
        // No PlayerQuitEvent is fired here, unlike the real server when a player disconnects.
        EntityState state = EntityState.of(player);
        state.online = false;
        state.bossBars.clear();
        ALL.remove(state);
    }

    /** A mob spawns as the game would spawn it, with a spawn reason. */
    public static <T extends Entity> T spawnMob(Class<T> type, Location location, SpawnReason reason)
    {
        return spawn(location.getWorld(), location, type, null, reason);
    }

    // ENTITY LIFE ////////////////////////////////////////////////////////////

    static EntityType typeOf(Class<?> type)
    {
        for (EntityType candidate : EntityType.values())
            if (candidate.getEntityClass() == type)
                return candidate;
        throw new IllegalArgumentException("Stand-in cannot spawn " + type.getSimpleName());
    }

    static EntityState create(EntityType type, Location location, String playerName)
    {
        EntityState state = new EntityState(type, location, playerName);
        state.self = (Entity) Proxy.newProxyInstance(Entities.class.getClassLoader(), new Class<?>[] {type.getEntityClass()}, state);
        state.pdc = new Pdc();
        if (state.self instanceof Player player)
        {
            PlayerInventoryImpl inventory = new PlayerInventoryImpl(player);
            state.inventory = inventory;
            state.equipment = inventory;
            state.props.put("GameMode", GameMode.SURVIVAL);
        }
        else if (state.self instanceof LivingEntity living)
            state.equipment = new EquipmentImpl(living);
        if (state.self instanceof LivingEntity)
        {
            baseAttributes(type).forEach((attribute, base) -> state.attributes.put(attribute,
                new AttributeInstanceImpl(attribute, base, () -> itemModifiers(state, attribute))));
            state.health = state.maxHealth();
            defaultEquipment(state);
        }
        if (state.self instanceof Monster)
            state.props.put("RemoveWhenFarAway", true);
        // Only zombies, vindicators and skeletons without a bow get a goal here, and only melee
        // attack; real mobs start with many vanilla goals, so hasGoal gives false here for goals
        // they would have.
        if (state.self instanceof Zombie || state.self instanceof Vindicator
            || state.self instanceof AbstractSkeleton && state.equipment.getItemInMainHand().getType() != Material.BOW)
            state.goals.add(new GoalEntry(2, new Vanilla(VanillaGoal.MELEE_ATTACK)));
        switch (type)
        {
            case ARROW ->
            {
                state.props.put("Damage", 2.0);
                state.props.put("ItemStack", ItemStack.of(Material.ARROW));
            }
            case TRIDENT ->
            {
                state.props.put("Damage", 8.0);
                state.props.put("ItemStack", ItemStack.of(Material.TRIDENT));
            }
            case BLOCK_DISPLAY ->
            {
                state.props.put("ViewRange", 1f);
                state.props.put("Transformation", new Transformation(new Vector3f(), new Quaternionf(), new Vector3f(1, 1, 1), new Quaternionf()));
                state.props.put("Block", Material.AIR.createBlockData());
            }
            case INTERACTION ->
            {
                state.props.put("InteractionWidth", 1f);
                state.props.put("InteractionHeight", 1f);
            }
            default ->
            {
            }
        }
        return state;
    }

    /** The spawn event of the entity's kind; unless cancelled, the entity is added. */
    static boolean add(EntityState state, SpawnReason reason)
    {
        Event spawn = state.self instanceof LivingEntity living ? new CreatureSpawnEvent(living, reason)
            : state.self instanceof Item item ? new ItemSpawnEvent(item)
            : state.self instanceof Projectile projectile ? new ProjectileLaunchEvent(projectile)
            : state.self instanceof Player ? null : new EntitySpawnEvent(state.self);
        if (spawn != null)
        {
            StandinServer.get().callEvent(spawn);
            if (((Cancellable) spawn).isCancelled())
                return false;
        }
        state.added = true;
        ALL.add(state);
        StandinServer.get().callEvent(new EntityAddToWorldEvent(state.self, state.location.getWorld()));
        return true;
    }

    static void remove(EntityState state)
    {
        // No EntityRemoveFromWorldEvent is fired here, unlike Paper when an entity leaves its
        // world.
        state.removed = true;
        ALL.remove(state);
        if (state.vehicle != null)
            state.vehicle.removePassenger(state.self);
        for (Entity passenger : List.copyOf(state.passengers))
            state.self.removePassenger(passenger);
    }

    /** Each tick: invulnerability, effect durations, equipment changes, goals and projectiles. */
    public static void onTick()
    {
        int now = StandinServer.get().currentTick();
        for (EntityState state : List.copyOf(ALL))
        {
            if (!state.isValid())
                continue;
            if (state.noDamageTicks > 0)
                state.noDamageTicks--;
            // Effects that run out are dropped silently here, while Bukkit fires
            // EntityPotionEffectEvent with cause EXPIRATION at that point.
            state.effectEnds.entrySet().removeIf(end -> {
                boolean over = end.getValue() <= now;
                if (over)
                    state.effects.remove(end.getKey());
                return over;
            });
            if (state.equipment != null)
                equipmentChanges(state);
            if (state.self instanceof Mob)
                tickGoals(state);
            if (state.self instanceof Projectile && !Boolean.TRUE.equals(state.props.get("InBlock")))
                moveProjectile(state);
        }
    }

    private static void equipmentChanges(EntityState state)
    {
        Map<EquipmentSlot, EntityEquipmentChangedEvent.EquipmentChange> changes = new EnumMap<>(EquipmentSlot.class);
        for (EquipmentSlot slot : slots(state))
        {
            ItemStack now = state.equipment.getItem(slot);
            ItemStack before = state.lastEquipment.getOrDefault(slot, ItemStack.empty());
            if (!now.equals(before))
            {
                ItemStack copy = now.clone();
                changes.put(slot, new Change(before, copy));
                state.lastEquipment.put(slot, copy);
            }
        }
        if (!changes.isEmpty())
            StandinServer.get().callEvent(new EntityEquipmentChangedEvent((LivingEntity) state.self, changes));
    }

    private record Change(ItemStack oldItem, ItemStack newItem) implements EntityEquipmentChangedEvent.EquipmentChange
    {
    }

    private static void moveProjectile(EntityState state)
    {
        Location next = state.location.clone().add(state.velocity);
        // Only a solid block stops a projectile here; it never hits an entity and no
        // ProjectileHitEvent is fired, unlike the game.
        if (!next.getBlock().isPassable())
        {
            state.props.put("InBlock", true);
            state.velocity = new org.bukkit.util.Vector();
            return;
        }
        state.location = next;
        state.velocity = state.velocity.multiply(0.99).setY(state.velocity.getY() * 0.99 - 0.05);
    }

    // ATTRIBUTES AND SIZES ////////////////////////////////////////////////////

    /** The equipment slots an entity has: hands and armour, and body and saddle on horses. */
    static EnumSet<EquipmentSlot> slots(EntityState state)
    {
        EnumSet<EquipmentSlot> slots = EnumSet.range(EquipmentSlot.HAND, EquipmentSlot.HEAD);
        if (state.self instanceof org.bukkit.entity.AbstractHorse)
            slots.addAll(EnumSet.of(EquipmentSlot.BODY, EquipmentSlot.SADDLE));
        return slots;
    }

    /** The modifiers of the items in the slots that their slot group covers. */
    private static Collection<AttributeModifier> itemModifiers(EntityState state, Attribute attribute)
    {
        List<AttributeModifier> found = new ArrayList<>();
        for (EquipmentSlot slot : slots(state))
        {
            ItemStack item = state.equipment.getItem(slot);
            ItemAttributeModifiers modifiers = item.isEmpty() ? null : item.getData(DataComponentTypes.ATTRIBUTE_MODIFIERS);
            if (modifiers != null)
                for (ItemAttributeModifiers.Entry entry : modifiers.modifiers())
                    if (entry.attribute() == attribute && entry.modifier().getSlotGroup().test(slot))
                        found.add(entry.modifier());
        }
        return found;
    }

    /** The vanilla base values of a living type's attributes. */
    private static Map<Attribute, Double> baseAttributes(EntityType type)
    {
        Map<Attribute, Double> base = new LinkedHashMap<>();
        base.put(Attribute.MAX_HEALTH, 20.0);
        base.put(Attribute.KNOCKBACK_RESISTANCE, 0.0);
        base.put(Attribute.MOVEMENT_SPEED, 0.7);
        base.put(Attribute.ARMOR, 0.0);
        base.put(Attribute.ARMOR_TOUGHNESS, 0.0);
        base.put(Attribute.SCALE, 1.0);
        base.put(Attribute.BURNING_TIME, 1.0);
        base.put(Attribute.JUMP_STRENGTH, 0.42);
        // Attributes not put in this map make getAttribute return null, whereas a real player also
        // has others, such as luck and the block and entity interaction ranges.
        if (type == EntityType.PLAYER)
        {
            base.put(Attribute.ATTACK_DAMAGE, 1.0);
            base.put(Attribute.MOVEMENT_SPEED, 0.1);
            base.put(Attribute.ATTACK_SPEED, 4.0);
            base.put(Attribute.MINING_EFFICIENCY, 0.0);
            base.put(Attribute.SWEEPING_DAMAGE_RATIO, 0.0);
            return base;
        }
        base.put(Attribute.FOLLOW_RANGE, 16.0);
        if (Monster.class.isAssignableFrom(type.getEntityClass()))
            base.put(Attribute.ATTACK_DAMAGE, 2.0);
        switch (type)
        {
            case ZOMBIE, HUSK, DROWNED -> put(base, 20, 0.23, 3, 35, 2);
            case ZOMBIFIED_PIGLIN -> put(base, 20, 0.23, 5, 35, 2);
            case SKELETON, WITHER_SKELETON -> put(base, 20, 0.25, 2, 16, 0);
            case PIGLIN -> put(base, 16, 0.35, 5, 16, 0);
            case PIGLIN_BRUTE -> put(base, 50, 0.35, 7, 16, 0);
            case ZOGLIN -> put(base, 40, 0.3, 6, 16, 0);
            case VINDICATOR -> put(base, 24, 0.35, 5, 12, 0);
            case HORSE ->
            {
                put(base, 22, 0.225, 0, 16, 0);
                base.put(Attribute.JUMP_STRENGTH, 0.7);
            }
            default ->
            {
            }
        }
        if (type == EntityType.ZOGLIN)
            base.put(Attribute.KNOCKBACK_RESISTANCE, 0.6);
        if (Zombie.class.isAssignableFrom(type.getEntityClass()))
            base.put(Attribute.SPAWN_REINFORCEMENTS, 0.0);
        return base;
    }

    private static void put(Map<Attribute, Double> base, double health, double speed, double damage, double follow, double armor)
    {
        base.put(Attribute.MAX_HEALTH, health);
        base.put(Attribute.MOVEMENT_SPEED, speed);
        if (base.containsKey(Attribute.ATTACK_DAMAGE))
            base.put(Attribute.ATTACK_DAMAGE, damage);
        base.put(Attribute.FOLLOW_RANGE, follow);
        base.put(Attribute.ARMOR, armor);
    }

    /** The weapon a mob of this type holds when the game spawns it. */
    private static void defaultEquipment(EntityState state)
    {
        Material weapon = switch (state.type)
        {
            case SKELETON -> Material.BOW;
            case WITHER_SKELETON -> Material.STONE_SWORD;
            case VINDICATOR -> Material.IRON_AXE;
            case PIGLIN_BRUTE -> Material.GOLDEN_AXE;
            case ZOMBIFIED_PIGLIN -> Material.GOLDEN_SWORD;
            case PIGLIN -> ThreadLocalRandom.current().nextBoolean() ? Material.CROSSBOW : Material.GOLDEN_SWORD;
            default -> null;
        };
        if (weapon != null)
            state.equipment.setItemInMainHand(ItemStack.of(weapon));
    }

    static double width(EntityType type)
    {
        return switch (type)
        {
            case WITHER_SKELETON -> 0.7;
            case ZOGLIN, HORSE -> 1.3965;
            case ARROW, TRIDENT, EVOKER_FANGS -> 0.5;
            case WIND_CHARGE -> 0.3125;
            case ITEM -> 0.25;
            case BLOCK_DISPLAY -> 0;
            case INTERACTION -> 1;
            // Any type not listed gets 0.6 by 1.95 here, and the sizes ignore babies and the scale
            // attribute, both of which change the real bounding box.
            default -> 0.6;
        };
    }

    static double height(EntityType type)
    {
        return switch (type)
        {
            case PLAYER -> 1.8;
            case SKELETON -> 1.99;
            case WITHER_SKELETON -> 2.4;
            case ZOGLIN -> 1.4;
            case HORSE -> 1.6;
            case ARROW, TRIDENT -> 0.5;
            case EVOKER_FANGS -> 0.8;
            case WIND_CHARGE -> 0.3125;
            case ITEM -> 0.25;
            case BLOCK_DISPLAY -> 0;
            case INTERACTION -> 1;
            default -> 1.95;
        };
    }

    /** Recorder text for call arguments: keys for keyed values, coordinates for locations. */
    static String describe(Object[] args)
    {
        List<String> parts = new ArrayList<>();
        for (Object arg : args == null ? new Object[0] : args)
            parts.add(arg instanceof Location at ? WorldImpl.at(at)
                : arg instanceof org.bukkit.Keyed keyed ? keyed.getKey().toString()
                : arg instanceof net.kyori.adventure.key.Keyed keyed ? keyed.key().asString()
                : arg instanceof Entity entity ? entity.getName() : String.valueOf(arg));
        return String.join(" ", parts);
    }

    // GOALS ///////////////////////////////////////////////////////////////////

    /** A goal of a mob with its priority and whether it runs. */
    static final class GoalEntry
    {
        final int priority;
        final Goal<?> goal;
        boolean active;

        GoalEntry(int priority, Goal<?> goal)
        {
            this.priority = priority;
            this.goal = goal;
        }
    }

    /** A goal of the game itself; its behaviour is not simulated. */
    private record Vanilla(GoalKey<Creature> getKey) implements VanillaGoal<Creature>
    {
        @Override
        public boolean shouldActivate()
        {
            return false;
        }

        @Override
        public EnumSet<GoalType> getTypes()
        {
            return EnumSet.of(GoalType.MOVE, GoalType.LOOK);
        }
    }

    /** Starts goals that should activate, stops those that should not stay active, ticks the rest. */
    private static void tickGoals(EntityState state)
    {
        // Priorities and goal types settle nothing here: every goal that wants to run starts. In
        // the game, a goal with a lower priority number blocks or interrupts goals that share one
        // of its types.
        for (GoalEntry entry : List.copyOf(state.goals))
        {
            try
            {
                if (!entry.active && entry.goal.shouldActivate())
                {
                    entry.active = true;
                    entry.goal.start();
                }
                else if (entry.active && !entry.goal.shouldStayActive())
                {
                    entry.active = false;
                    entry.goal.stop();
                }
                if (entry.active)
                    entry.goal.tick();
            }
            catch (RuntimeException e)
            {
                StandinServer.get().logger().log(Level.WARNING, "Goal " + entry.goal.getKey() + " of " + state.name() + " failed", e);
            }
        }
    }

    private static final class Goals implements MobGoals
    {
        @Override
        public <T extends Mob> void addGoal(T mob, int priority, Goal<T> goal)
        {
            List<GoalEntry> goals = EntityState.of(mob).goals;
            goals.add(new GoalEntry(priority, goal));
            goals.sort(Comparator.comparingInt(entry -> entry.priority));
        }

        @Override
        public <T extends Mob> void removeGoal(T mob, Goal<T> goal)
        {
            remove(mob, entry -> entry.goal == goal);
        }

        @Override
        public <T extends Mob> void removeGoal(T mob, GoalKey<T> key)
        {
            remove(mob, entry -> entry.goal.getKey().equals(key));
        }

        private static void remove(Mob mob, java.util.function.Predicate<GoalEntry> which)
        {
            EntityState.of(mob).goals.removeIf(entry -> {
                if (which.test(entry) && entry.active)
                    entry.goal.stop();
                return which.test(entry);
            });
        }

        @Override
        public <T extends Mob> boolean hasGoal(T mob, GoalKey<T> key)
        {
            return EntityState.of(mob).goals.stream().anyMatch(entry -> entry.goal.getKey().equals(key));
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T extends Mob> Collection<Goal<T>> getAllGoals(T mob)
        {
            return EntityState.of(mob).goals.stream().map(entry -> (Goal<T>) entry.goal).toList();
        }
    }
}
