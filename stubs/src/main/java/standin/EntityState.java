// Stand-in of the Paper API (not the real server): the state behind one entity proxy.
package standin;

import com.destroystokyo.paper.entity.Pathfinder;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.ComponentLike;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.FluidCollisionMode;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.damage.DamageSource;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Tameable;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.BoundingBox;
import org.bukkit.util.Vector;

/**
 * Answers the calls on an entity proxy by method name. Plain setX/getX/isX pairs not named here
 * are kept in {@link #props}; their first values are set per type in {@link Entities}.
 */
public final class EntityState implements InvocationHandler
{
    final EntityType type;
    final UUID uuid;
    final String playerName;
    Entity self;
    Location location;
    Vector velocity = new Vector();
    boolean added;
    boolean removed;
    boolean dead;
    boolean online;
    double health;
    int noDamageTicks;
    int lastSwingTick = -1000;
    int lastActionTick;
    final Map<String, Object> props = new HashMap<>();
    final Set<String> tags = new LinkedHashSet<>();
    final List<Entity> passengers = new ArrayList<>();
    Entity vehicle;
    Entity leashHolder;
    PersistentDataContainer pdc;
    final Map<Attribute, AttributeInstance> attributes = new LinkedHashMap<>();
    EntityEquipment equipment;
    PlayerInventory inventory;
    /** Effects with the tick they end at. */
    final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    final Map<PotionEffectType, Integer> effectEnds = new HashMap<>();
    final List<Entities.GoalEntry> goals = new ArrayList<>();
    final Set<BossBar> bossBars = new LinkedHashSet<>();
    Map<org.bukkit.inventory.EquipmentSlot, ItemStack> lastEquipment = new HashMap<>();

    EntityState(EntityType type, Location location, String playerName)
    {
        this.type = type;
        this.location = location.clone();
        this.playerName = playerName;
        this.uuid = playerName == null ? UUID.randomUUID()
            : UUID.nameUUIDFromBytes(("OfflinePlayer:" + playerName).getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** The state behind an entity proxy. */
    public static EntityState of(Entity entity)
    {
        return (EntityState) java.lang.reflect.Proxy.getInvocationHandler(entity);
    }

    public Entity entity()
    {
        return self;
    }

    public boolean isValid()
    {
        return added && !removed && !dead;
    }

    String name()
    {
        if (playerName != null)
            return playerName;
        Component custom = (Component) props.get("customName");
        if (custom != null)
            return PlainTextComponentSerializer.plainText().serialize(custom);
        String words = type.name().toLowerCase().replace('_', ' ');
        return Character.toUpperCase(words.charAt(0)) + words.substring(1);
    }

    double maxHealth()
    {
        AttributeInstance max = attributes.get(Attribute.MAX_HEALTH);
        return max == null ? 20 : max.getValue();
    }

    void setHealth(double value)
    {
        if (value < 0 || value > maxHealth())
            throw new IllegalArgumentException("Health value (" + value + ") must be between 0 and " + maxHealth());
        health = value;
        if (health == 0 && !dead)
            Damage.die(this, DamageSource.builder(org.bukkit.damage.DamageType.GENERIC).build());
    }

    double eyeHeight()
    {
        return playerName != null ? (Boolean.TRUE.equals(props.get("Sneaking")) ? 1.27 : 1.62) : Entities.height(type) * 0.85;
    }

    Location eyeLocation()
    {
        return location.clone().add(0, eyeHeight(), 0);
    }

    BoundingBox box()
    {
        boolean box = type == EntityType.INTERACTION;
        double w = (box ? (Float) props.get("InteractionWidth") : Entities.width(type)) / 2;
        double h = box ? (Float) props.get("InteractionHeight") : Entities.height(type);
        return new BoundingBox(location.getX() - w, location.getY(), location.getZ() - w,
            location.getX() + w, location.getY() + h, location.getZ() + w);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
    {
        Object a = args == null || args.length == 0 ? null : args[0];
        int n = args == null ? 0 : args.length;
        switch (method.getName())
        {
            case "equals": return proxy == a;
            case "hashCode": return uuid.hashCode();
            case "toString": return "Craft" + type.getEntityClass().getSimpleName() + "{name=" + name() + ", uuid=" + uuid + "}";
            case "getName": return name();
            case "sendMessage":
                if (playerName != null)
                    for (Object arg : args)
                        if (arg instanceof ComponentLike like)
                            Recorder.message(playerName, like.asComponent());
                        else if (arg instanceof String text)
                            Recorder.message(playerName, Component.text(text));
                return null;
            case "showBossBar", "hideBossBar":
                boolean show = method.getName().equals("showBossBar");
                if (show ? bossBars.add((BossBar) a) : bossBars.remove((BossBar) a))
                    Recorder.record("bossbar", (show ? "show " : "hide ") + PlainTextComponentSerializer.plainText().serialize(((BossBar) a).name()) + " to " + name());
                return null;
            case "playSound":
                if (n == 4 && args[1] instanceof org.bukkit.Sound sound)
                    Recorder.record("sound", sound.getKey() + " at " + WorldImpl.at(a instanceof Entity at ? at.getLocation() : (Location) a)
                        + " volume " + args[2] + " pitch " + args[3] + " to " + name());
                else
                    Recorder.record("sound", Entities.describe(args) + " to " + name());
                return null;
            case "stopSound":
                Recorder.record("sound", "stop " + Entities.describe(args) + " for " + name());
                return null;
            case "spawnParticle":
                Recorder.record("particle", a + " x" + args[2] + " at " + WorldImpl.at((Location) args[1])
                    + String.format(java.util.Locale.ROOT, " spread %.2f %.2f %.2f extra %.2f", args[3], args[4], args[5], args[6])
                    + (args[7] == null ? "" : " data " + args[7]) + " to " + name());
                return null;
            case "getLocation": return location.clone();
            case "getX": return location.getX();
            case "getY": return location.getY();
            case "getZ": return location.getZ();
            case "getWorld": return location.getWorld();
            // This always returns true and fires no teleport event; the real method fires
            // EntityTeleportEvent or PlayerTeleportEvent and deals with passengers and vehicles,
            // which are ignored here.
            case "teleport":
                location = ((Location) a).clone();
                if (playerName != null)
                    Worlds.loadAround(location);
                return true;
            case "getUniqueId": return uuid;
            case "getType": return type;
            case "getVelocity": return velocity.clone();
            case "setVelocity":
                velocity = ((Vector) a).clone();
                return null;
            case "isOnGround": return !location.clone().add(0, -0.01, 0).getBlock().isPassable();
            case "getBoundingBox": return box();
            case "getNearbyEntities":
                BoundingBox around = box().expand((double) args[0], (double) args[1], (double) args[2]);
                return new ArrayList<>(Entities.inWorld(location.getWorld()).stream()
                    .filter(other -> other != self && other.getBoundingBox().overlaps(around)).toList());
            case "isValid": return isValid();
            case "isDead": return dead || removed;
            case "remove":
                Entities.remove(this);
                return null;
            case "getPassengers": return new ArrayList<>(passengers);
            // A passenger that already rides another entity stays in that entity's list, and no
            // mount event is fired; the real method takes it off its old vehicle first.
            case "addPassenger":
                if (a == self || passengers.contains(a))
                    return false;
                of((Entity) a).vehicle = self;
                return passengers.add((Entity) a);
            case "removePassenger":
                if (!passengers.remove(a))
                    return false;
                of((Entity) a).vehicle = null;
                return true;
            case "getVehicle": return vehicle;
            case "isInsideVehicle": return vehicle != null;
            case "leaveVehicle": return vehicle != null && vehicle.removePassenger(self);
            case "getScoreboardTags": return tags;
            case "addScoreboardTag": return tags.add((String) a);
            case "customName":
                if (n == 0)
                    return props.get("customName");
                props.put("customName", a);
                return null;
            case "playEffect":
                Recorder.record("effect", name() + " " + a);
                return null;
            case "getPersistentDataContainer": return pdc;
            case "damage":
                Damage.damage(this, (double) a, n < 2 ? null : args[1]);
                return null;
            case "getHealth": return health;
            case "setHealth":
                setHealth((double) a);
                return null;
            case "heal":
                setHealth(Math.min(maxHealth(), health + (double) a));
                return null;
            case "getAttribute": return attributes.get((Attribute) a);
            case "getEyeHeight": return eyeHeight();
            case "getEyeLocation": return eyeLocation();
            // The target must be a LivingEntity for this cast, and no distance limit applies. The
            // real method accepts any entity, and the game gives false beyond 128 blocks.
            case "hasLineOfSight":
                Location from = eyeLocation();
                Location to = ((LivingEntity) a).getEyeLocation();
                double distance = from.distance(to);
                return from.getWorld() == to.getWorld() && (distance == 0 || from.getWorld().rayTraceBlocks(from,
                    to.toVector().subtract(from.toVector()), distance, FluidCollisionMode.NEVER, true) == null);
            case "getEquipment": return equipment;
            case "getInventory": return inventory;
            case "getNoDamageTicks": return noDamageTicks;
            case "setNoDamageTicks":
                noDamageTicks = (int) a;
                return null;
            case "knockback":
                knockback((double) args[0], (double) args[1], (double) args[2]);
                return null;
            case "isLeashed": return leashHolder != null;
            case "getLeashHolder":
                if (leashHolder == null)
                    throw new IllegalStateException("Entity not leashed");
                return leashHolder;
            case "setLeashHolder":
                leashHolder = (Entity) a;
                return true;
            case "swingMainHand":
                lastSwingTick = StandinServer.get().currentTick();
                Recorder.record("effect", name() + " swings main hand");
                return null;
            // Only the Blocking flag gives an active item here; eating, drinking or drawing a bow
            // do not, unlike the game.
            case "getActiveItem":
                return Boolean.TRUE.equals(props.get("Blocking")) ? ((ItemStack) props.get("ActiveItem")).clone() : ItemStack.empty();
            case "addPotionEffect": return addEffect((PotionEffect) a);
            case "getPotionEffect": return effects.containsKey((PotionEffectType) a) ? current(effects.get((PotionEffectType) a)) : null;
            case "hasPotionEffect": return effects.containsKey((PotionEffectType) a);
            case "removePotionEffect":
                effects.remove((PotionEffectType) a);
                effectEnds.remove((PotionEffectType) a);
                return null;
            case "getActivePotionEffects": return effects.values().stream().map(this::current).toList();
            case "getPathfinder": return pathfinder();
            case "lookAt":
                Location target = ((Entity) a).getLocation();
                location.setDirection(target.toVector().subtract(location.toVector()));
                props.put("LookAt", a);
                return null;
            case "isAdult": return !Boolean.TRUE.equals(props.get("Baby"));
            case "setAdult", "setBaby":
                props.put("Baby", method.getName().equals("setBaby"));
                return null;
            case "setOwner":
                props.put("Owner", a);
                if (self instanceof Tameable && a != null)
                    props.put("Tamed", true);
                return null;
            case "canBreakDoors": return Boolean.TRUE.equals(props.get("CanBreakDoors"));
            case "getRecipes": return List.copyOf((List<?>) props.getOrDefault("Recipes", List.of()));
            case "setRecipes":
                props.put("Recipes", new ArrayList<>((List<?>) a));
                return null;
            case "getGameMode": return props.getOrDefault("GameMode", GameMode.SURVIVAL);
            // Only swingMainHand and joining reset this timer here; in the game, switching the
            // held item resets it too.
            case "getAttackCooldown":
                AttributeInstance speed = attributes.get(Attribute.ATTACK_SPEED);
                double period = 20 / speed.getValue();
                return (float) Math.max(0, Math.min(1, (StandinServer.get().currentTick() - lastSwingTick + 0.5) / period));
            case "isBlocking": return Boolean.TRUE.equals(props.get("Blocking"));
            // No InventoryOpenEvent or InventoryCloseEvent is fired here, unlike the real server.
            case "openInventory":
                InventoryImpl.View view = new InventoryImpl.View((org.bukkit.inventory.Inventory) a, inventory, (org.bukkit.entity.HumanEntity) self);
                props.put("OpenView", view);
                return view;
            case "closeInventory":
                props.remove("OpenView");
                return null;
            case "isOnline": return online;
            case "getIdleDuration": return Duration.ofMillis(50L * (StandinServer.get().currentTick() - lastActionTick));
            case "explode":
                Recorder.record("effect", name() + (props.get("Shooter") instanceof Entity shooter ? " of " + shooter.getName() : "")
                    + " explodes at " + Entities.describe(new Object[] {location}));
                Entities.remove(this);
                return null;
            default:
                break;
        }
        String name = method.getName();
        // Any single-argument setter not handled above stores its value without the checks or side
        // effects of the real method.
        if (name.startsWith("set") && n == 1 && !method.isDefault())
        {
            props.put(name.substring(3), a);
            return null;
        }
        // A property that was never set reads as null, false or zero whatever the real default is;
        // getMaximumNoDamageTicks, for one, gives 0 here and 20 in the game.
        String key = name.startsWith("get") ? name.substring(3) : name.startsWith("is") ? name.substring(2) : null;
        if (key != null && n == 0 && !method.isDefault())
        {
            Object value = props.get(key);
            Class<?> returns = method.getReturnType();
            if (value != null || !returns.isPrimitive())
                return value;
            return java.lang.reflect.Array.get(java.lang.reflect.Array.newInstance(returns, 1), 0);
        }
        if (method.isDefault())
            return InvocationHandler.invokeDefault(proxy, method, args);
        throw new UnsupportedOperationException("Stand-in: " + method.getDeclaringClass().getSimpleName() + "." + name + " is not supported");
    }

    /**
     * No EntityPotionEffectEvent is fired on add or remove, and a weaker effect is refused
     * outright; the game keeps a weaker but longer effect hidden and resumes it when the stronger
     * one ends.
     */
    private boolean addEffect(PotionEffect effect)
    {
        PotionEffect old = effects.get(effect.getType());
        if (old != null && (old.getAmplifier() > effect.getAmplifier()
            || old.getAmplifier() == effect.getAmplifier() && remaining(old) >= effect.getDuration() && effect.getDuration() >= 0))
            return false;
        effects.put(effect.getType(), effect);
        effectEnds.put(effect.getType(), effect.getDuration() < 0 ? Integer.MAX_VALUE : StandinServer.get().currentTick() + effect.getDuration());
        return true;
    }

    /** The ticks left of an active effect. */
    int remaining(PotionEffect effect)
    {
        return effectEnds.get(effect.getType()) - StandinServer.get().currentTick();
    }

    /** An active effect with the duration it has left. */
    private PotionEffect current(PotionEffect effect)
    {
        return effect.getDuration() < 0 ? effect : effect.withDuration(remaining(effect));
    }

    private void knockback(double strength, double x, double z)
    {
        AttributeInstance resistance = attributes.get(Attribute.KNOCKBACK_RESISTANCE);
        strength *= 1 - (resistance == null ? 0 : resistance.getValue());
        if (strength <= 0)
            return;
        Vector push = new Vector(x, 0, z).normalize().multiply(strength);
        boolean onGround = !location.clone().add(0, -0.01, 0).getBlock().isPassable();
        velocity = new Vector(velocity.getX() / 2 - push.getX(), onGround ? Math.min(0.4, velocity.getY() / 2 + strength) : velocity.getY(),
            velocity.getZ() / 2 - push.getZ());
    }

    private Pathfinder pathfinder()
    {
        return new Pathfinder()
        {
            @Override
            public Mob getEntity()
            {
                return (Mob) self;
            }

            @Override
            public void stopPathfinding()
            {
                props.remove("Path");
                Recorder.record("path", name() + " stops");
            }

            @Override
            public boolean hasPath()
            {
                return props.containsKey("Path");
            }

            @Override
            public boolean moveTo(Location target, double speed)
            {
                props.put("Path", target.clone());
                Recorder.record("path", name() + " moves to " + Entities.describe(new Object[] {target}) + " speed " + speed);
                return true;
            }

            @Override
            public boolean moveTo(LivingEntity target, double speed)
            {
                return moveTo(target.getLocation(), speed);
            }
        };
    }

}
