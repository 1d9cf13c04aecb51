package at.elvelin.medievalPlus.events;

import at.elvelin.medievalPlus.MedievalPlus;
import at.elvelin.medievalPlus.events.interfaces.MpEventType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.FluidCollisionMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.data.Ageable;
import org.bukkit.block.data.Waterlogged;
import org.bukkit.block.data.type.Slab;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Medieval Event manager keeps track of the {@link MedievalEvent}s and manages
 * their random occurrence.
 */
public class MedievalEventManager
{
    
    /**
     * Singleton. The constructor starts the repeating timer, so it must run at most once per
     * enable.
     */
    private static MedievalEventManager instance;
    
    /// Keeps track of the remaining ticks until the next event for each player.
    private final Map<UUID, Long> eventTickMap = new HashMap<>();
    
    // keys for keeping track of the last few events a player encountered (to avoid spam)
    private static final NamespacedKey LAST_EVENT_KEY_0 = new NamespacedKey(MedievalPlus.getPlugin(), "last_event_0");    // most recent
    /**
     * Static initializers call getPlugin, so this class must not be loaded before the plugin
     * instance exists.
     */
    private static final NamespacedKey LAST_EVENT_KEY_1 = new NamespacedKey(MedievalPlus.getPlugin(), "last_event_1");    // second most recent
    
    /// A list of all possible events that may occur
    private final Set<MedievalEvent> eventRegistry;
    
    /// The very average cooldown for each player.
    private static final long AVERAGE_COOLDOWN = 20 * 60 * 30;      // 30 minutes
    
    /// The variance of the cooldown in ticks
    private static final double COOLDOWN_DIFFERENCE = 20 * 60 * 5;      // 5 minutes
    
    /// How long to wait until a new event is attempted to be fired
    private static final long RETRY_COOLDOWN = 20 * 30;             // 30 seconds
    
    /**
     * Retrieves the singleton instance of this class.
     * @return The singleton instance of this class.
     */
    public static synchronized MedievalEventManager getInstance()
    {
        if (instance == null)
        {
            instance = new MedievalEventManager();
        }
        return instance;
    }
    
    public Set<MedievalEvent> getAllEvents()
    {
        return new LinkedHashSet<>(eventRegistry);
    }
    
    /**
     * Takes a snapshot of the registry's events; later changes there do not reach this manager.
     */
    private MedievalEventManager()
    {
        // get all event implementations
        this.eventRegistry = EventRegistry.getInstance().getEvents();
        
        // start event schedules
        final long period = 10 * 20;
        // Runs every 200 ticks (10 s), first after 10 ticks. Each run subtracts 200 from every
        // tracked player's counter.
        new BukkitRunnable()
        {
            @Override
            public void run()
            {
                // for each player:
                Bukkit.getOnlinePlayers().forEach(player ->
                {
                    // The first time a player is seen, they get a full random cooldown and no
                    // decrement that round. Entries are never removed here, so a player who
                    // rejoins keeps their remaining ticks.
                    if (!eventTickMap.containsKey(player.getUniqueId()))
                    {
                        resetCooldown(player);
                        return;
                    }
                    
                    // reduce the ticks
                    Long eventTicks = eventTickMap.computeIfPresent(
                        player.getUniqueId(),
                        (u, v) -> v - period);
                    
                    // half a minute of being idle will reset the timer
                    // this prevents players from walking away from the pc and having an event trigger
                    if (player.getIdleDuration().minusSeconds(30).isPositive())
                    {
                        // Repeats every run while the player is idle, pinning the counter to 600
                        // ticks. After they come back, it takes three runs (about 30 s) to reach
                        // 0.
                        resetCooldown(player, MedievalEventStatus.INVALID_LOCATION);
                        return;
                    }
                    
                    // check their elapsed ticks
                    if (eventTicks != null && eventTicks <= 0)
                    {
                        // check if in dark room -> only in worlds where beds work
                        if (player.getWorld().isBedWorks() && !isPlayerUnderClearSky(player))
                        {
                            // Only worlds where beds work are checked. A player under any roof
                            // retries in 600 ticks instead of getting an event.
                            resetCooldown(player, MedievalEventStatus.INVALID_LOCATION);
                            return;
                        }
                        
                        // Resets the cooldown itself, with either the full or the retry value
                        // depending on the outcome.
                        triggerRandomEventForPlayer(player);
                    }
                });
            }
        }.runTaskTimer(MedievalPlus.getPlugin(), 10, period);
    }
    
    /**
     * Resets the timer for the next event for a player, using the regular cooldown.
     * This is done automatically by {@link #triggerRandomEventForPlayer}.
     * @param player The player to reset the timer for.
     */
    public void resetCooldown(Player player)
    {
        resetCooldown(player, MedievalEventStatus.SUCCESS);
    }
    
    /**
     * Resets the timer for the next event for a player. How much time will depend on the given result:
     * a successful event uses the randomized regular cooldown, anything else the short retry cooldown.
     * @param player The player to reset the timer for.
     */
    public void resetCooldown(@NotNull Player player, @NotNull MedievalEventStatus response)
    {
        // Full cooldown is 36000 + (r − 0.5) × 6000 ticks, r in [0,1). That gives 33000 to 39000
        // ticks (27.5 to 32.5 min). Any other status gives 600 ticks.
        long cooldown = response == MedievalEventStatus.SUCCESS ? (long) (AVERAGE_COOLDOWN + (Math.random() - 0.5) * COOLDOWN_DIFFERENCE) : RETRY_COOLDOWN;
        eventTickMap.put(player.getUniqueId(), cooldown);
    }
    
    /**
     * Gives a player a random, valid {@link MedievalEvent} to encounter.
     * @param player The player to trigger an event for.
     */
    public MedievalEventResult triggerRandomEventForPlayer(@NotNull Player player)
    {
        // details for persisting the last two events for the player
        String lastEventId = player.getPersistentDataContainer().getOrDefault(LAST_EVENT_KEY_0, PersistentDataType.STRING, "");
        String preLastEventId = player.getPersistentDataContainer().getOrDefault(LAST_EVENT_KEY_1, PersistentDataType.STRING, "");
        
        // filter for player location
        final List<MedievalEvent> eventsInDimension = eventRegistry.stream()
            .filter(candidate -> candidate.canTrigger(player.getLocation()))
            .toList();
        
        // filter out last two events
        List<MedievalEvent> pickableEvents = eventsInDimension.stream()
            .filter(candidate -> !candidate.id().equals(lastEventId) && !candidate.id().equals(preLastEventId))
            .toList();
        
        // too few events ->  don't filter out last two
        if (pickableEvents.isEmpty())
        {
            // Only the last two ids are excluded. With no other choice left, a recent event may
            // repeat.
            pickableEvents = new ArrayList<>(eventsInDimension);
        }
        
        // no pickable events means reset cooldown and try again in some time
        if (pickableEvents.isEmpty())
        {
            resetCooldown(player, MedievalEventStatus.NO_EVENT_FOUND);
            return new MedievalEventResult(MedievalEventStatus.NO_EVENT_FOUND, null);
        }
        
        // pick a random event and trigger it
        MedievalEvent event = pickableEvents.get((int) (Math.random() * pickableEvents.size()));
        // A failed placement gives INVALID_LOCATION, which sets the short retry cooldown.
        var response = triggerEvent(player, event);
        
        resetCooldown(player, response);
        return new MedievalEventResult(response, event);
    }
    
    /**
     * Trigger the given event for the given player.
     * @param player The player to trigger the event for.
     * @param event The event to trigger.
     * @return Whether the event was successfully triggered
     */
    public MedievalEventStatus triggerEvent(@NotNull Player player, @NotNull MedievalEvent event)
    {
        // when location invalid -> don't send event
        if (!event.canTrigger(player.getLocation()))
            return MedievalEventStatus.INVALID_LOCATION;
        
        // get event location; mob waves need complete darkness
        Location eventLoc = findNearbySpawnable(
            player,
            event.minDistance(),
            event.maxDistance(),
            15, 20,
            event.eventType() == MpEventType.MOB_WAVE ? 0 : 15);
        // Null means every attempt failed. The event is not run and the history is not touched.
        if (eventLoc == null)
            return MedievalEventStatus.INVALID_LOCATION;
        
        // History is updated only after a successful trigger, so failed attempts never block an
        // event from being picked.
        event.trigger(eventLoc, player);
        
        // update the last event persistent data for the player
        String lastEventID = player.getPersistentDataContainer().getOrDefault(LAST_EVENT_KEY_0, PersistentDataType.STRING, "");
        // Reads the old most-recent id before overwriting it, then shifts it to the second slot.
        // Swapping the order would lose it.
        player.getPersistentDataContainer().set(LAST_EVENT_KEY_0, PersistentDataType.STRING, event.id());
        player.getPersistentDataContainer().set(LAST_EVENT_KEY_1, PersistentDataType.STRING, lastEventID);
        
        
        return MedievalEventStatus.SUCCESS;
    }
    
    /**
     * Tries to run event by id  (e.g. for debugging)
     * @param player The player to trigger it for
     * @param id The event id to trigger
     * @return The status of the attempt, {@link MedievalEventStatus#NO_EVENT_FOUND} if no matching event exists.
     */
    public MedievalEventStatus triggerEventById(@NotNull Player player, @NotNull String id)
    {
        // find corresponding event
        Optional<MedievalEvent> potEvent = eventRegistry.stream().filter(event -> event.id().equals(id)).findFirst();
        
        // run on event if found
        return potEvent
            .map(event -> triggerEvent(player, event))
            .orElse(MedievalEventStatus.NO_EVENT_FOUND);
    }
    
    public enum MedievalEventStatus
    {
        /// The event was successfully triggered
        SUCCESS,
        /// No valid location for the event was found
        INVALID_LOCATION,
        /// There was no eligible event found (i.e. none enabled or wrong dimension)
        NO_EVENT_FOUND,
    }
    
    /// Can hold the results of random event applications
    public record MedievalEventResult(@NotNull MedievalEventStatus status, @Nullable MedievalEvent event) {}
    
    /**
     * Try to find a suitable, safe spawn location for an event near a player.
     *
     * @param player The player to target.
     * @param minRadius The minimum distance from the player in blocks where the event can spawn.
     * @param maxRadius The maximum distance from the player in blocks where the event can spawn.
     * @param attempts The number of attempts to find a safe spawn location.
     * @param verticalRange The maximum vertical distance from the player in blocks where the event can spawn.
     * @param maxLightLevel The maximum light level at the spawn location. The lower, the darker the spawn location.
     * @return A safe spawn location, or {@code null} if no such location could be found in the specified number of attempts.
     */
    @Nullable
    private static Location findNearbySpawnable(@NotNull Player player,
                                                double minRadius,
                                                double maxRadius,
                                                int attempts,
                                                int verticalRange,
                                                int maxLightLevel)
    {
        World world = player.getWorld();
        double px = player.getLocation().getX(),
            py = player.getLocation().getY(),
            pz = player.getLocation().getZ();
        
        Random rnd = new Random();
        
        // Tries at most 15 × 41 = 615 spots: 41 heights per horizontal offset, with dy 0 once and
        // dy 1..20 both below and above.
        for (int i = 0; i < attempts; i++)
        {
            // horizontal offset
            double angle = rnd.nextDouble() * Math.PI * 2;
            // Distance is uniform along the radius, so spots fall denser per area near minRadius
            // than near maxRadius.
            double dist = minRadius + rnd.nextDouble() * (maxRadius - minRadius);
            double x = px + Math.cos(angle) * dist;
            double z = pz + Math.sin(angle) * dist;
            
            // try few vertical positions (in case player is on edge of cave)
            for (int dy = 0; dy <= verticalRange; dy++)
            {
                // For each offset, below is tried before above. dy 0 tries only the player's own
                // height.
                double[] tries = { py - dy, py + dy };
                if (dy == 0) tries = new double[] { py };
                
                for (double tryY : tries)
                {
                    Location loc = new Location(world, x, tryY, z);
                    // Unloaded chunks are skipped so the check never loads them. >> 4 gives the
                    // chunk coordinate, e.g. block x −1 is chunk −1.
                    if (!world.isChunkLoaded(loc.getBlockX() >> 4, loc.getBlockZ() >> 4))
                        continue;
                    
                    // The location keeps the random fractional x/z, so the spawn is not centred on
                    // the block.
                    if (isSafeSpawn(loc, maxLightLevel))
                        return loc;
                }
            }
        }
        return null;
    }
    
    /**
     * Checks whether a location is a safe spawn location, based on the light level and block type.
     * @param loc The location to check.
     * @param maxLightLevel The maximum light level at the spawn location. The lower, the darker the spawn loc.
     * @return Whether the location is safe to spawn at.
     */
    public static boolean isSafeSpawn(@NotNull Location loc, int maxLightLevel)
    {
        World world = loc.getWorld();
        int x = loc.getBlockX(), y = loc.getBlockY(), z = loc.getBlockZ();
        
        // y ≥ minHeight + 1 keeps the block below inside the world, and y ≤ maxHeight − 2 keeps
        // the head block (y + 1) below the top.
        if (y < (world.getMinHeight() + 1) || y > world.getMaxHeight() -2)
        {
            return false;
        }
        
        // reject spawns that are too bright
        if (loc.getBlock().getLightFromBlocks() > maxLightLevel) return false;
        
        // read blocks
        Block blockBelow = world.getBlockAt(x, y - 1, z);
        Block feet = world.getBlockAt(x, y,     z);
        Block head= world.getBlockAt(x, y + 1, z);
        
        // reject non-solid ground and water / lava
        if (!blockBelow.getType().isSolid() || blockBelow.isLiquid() || feet.isLiquid()) return false;
        
        // check if the block below can be spawned on
        if (!isSpawnableSolid(blockBelow)) return false;
        
        // check if there is a blocking block at the location
        if (blocksSpawnLoc(feet)) return false;
        
        // check if block at location and above is passable
        if (!feet.isPassable() || !isSpawnableInside(feet) || !head.isPassable()) return false;
        
        // reject spawns where any of the involved blocks is too bright
        if (blockBelow.getLightFromBlocks() > maxLightLevel
            || feet.getLightFromBlocks() > maxLightLevel
            || head.getLightFromBlocks() > maxLightLevel) return false;
        
        if (!blockBelow.getType().isSolid()) return false;
        
        // last check for blockers (nearby entities)
        final var nearby = world.getNearbyEntities(loc, 3, 3, 3);
        // Any entity in the 6×6×6 box around the spot rejects it, dropped items and the triggering
        // player included.
        if (!nearby.isEmpty())
        {
            return false;
        }
        
        return true;
    }
    
    /// Certain block types should not be able to be spawned on
    private static boolean isSpawnableSolid(Block block)
    {
        final Material material = block.getType();
        final String typeName = material.name();
        return switch (material)
        {
            // Listed types are rejected outright. The name checks below catch every colour and
            // wood variant.
            case HOPPER, FARMLAND, MUD, ENCHANTING_TABLE, ANVIL -> false;
            default ->
            {
                if (typeName.contains("GLASS") ||
                    typeName.contains("_STAIRS") ||
                    typeName.contains("RAIL")||
                    typeName.contains("_LEAVES") ) yield false;
                
                if (typeName.contains("_SLAB"))
                {
                    Slab slab = (Slab) block.getBlockData();
                    // Top and double slabs count as ground; bottom slabs do not.
                    yield slab.getType() != Slab.Type.BOTTOM;
                }
                if (typeName.contains("WART"))
                {
                    yield false;
                }
                yield true;
            }
        };
    }
    
    /// blocks inside which the player can spawn
    private static boolean isSpawnableInside(Block block)
    {
        final Material material = block.getType();
        final String typeName = material.name();
        
        // check waterlogged
        if (block.getBlockData() instanceof Waterlogged waterlogged)
        {
            // For waterloggable blocks only the waterlogged state decides, and the name checks
            // below are never reached.
            return !waterlogged.isWaterlogged();
        }
        
        if (typeName.contains("SEAGRASS")) return false;
        // Dried kelp block is a normal block and stays allowed.
        if (typeName.contains("KELP") && material != Material.DRIED_KELP_BLOCK) return false;
        return true;
    }
    
    // blocks at the spawn location that prevent spawning there
    private static boolean blocksSpawnLoc(Block block)
    {
        // Ageable covers growing blocks such as crops, so spawns never land inside them.
        if (block.getBlockData() instanceof Ageable)
        {
            return true;
        }
        if (block.getType().name().contains("REDSTONE") || block.getType().name().contains("RAIL"))
        {
            return true;
        }
        
        return false;
    }
    
    private boolean isPlayerUnderClearSky(Player player)
    {
        return isLocationUnderClearSky(player.getEyeLocation());
    }
    
    private boolean isLocationUnderClearSky(@NotNull Location location) {
        World world = location.getWorld();
        
        // Casts straight up from eye height to the world top. Null means no solid, non-passable
        // block is in the way; fluids are ignored.
        double maxDistance = world.getMaxHeight() - location.getY();
        
        RayTraceResult hit = world.rayTraceBlocks(
            location.toVector().toLocation(world),
            new Vector(0, 1, 0),
            maxDistance,
            FluidCollisionMode.NEVER,   // ignore water/lava for our “sky” check
            true            // ignore passable blocks
        );
        
        return hit == null;
    }
}
