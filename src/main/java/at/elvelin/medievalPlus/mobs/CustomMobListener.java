/*
 * Hooks mob events for the custom mob system. onEvoSpawn picks at most one registered evo for an
 * adult mob spawned naturally, from a spawn egg or by a trial spawner. It filters evos by entity
 * type, nearby structure, biome and condition, then makes a weighted random choice and applies it.
 * onHeadReplace stops tagged mobs from picking up helmets. onAddToWorld replaces the custom AI
 * goals of tagged mobs each time they enter a world, using the template found through
 * CustomMobRegistry and MedievalMob.KEY.
 */
package at.elvelin.medievalPlus.mobs;

import at.elvelin.medievalPlus.mobs.evos.MobEvo;
import at.elvelin.medievalPlus.mobs.evos.biome.BiomeEvo;
import at.elvelin.medievalPlus.mobs.evos.conditional.ConditionalEvo;
import at.elvelin.medievalPlus.mobs.evos.structural.StructuralEvo;
import at.elvelin.medievalPlus.mobs.goals.CustomMobGoal;

import com.destroystokyo.paper.entity.ai.MobGoals;
import com.destroystokyo.paper.event.entity.EntityAddToWorldEvent;

import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.entity.Ageable;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mob;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.generator.structure.GeneratedStructure;

public class CustomMobListener implements Listener {

    @EventHandler
    public void onEvoSpawn(CreatureSpawnEvent event) {
        // Any other spawn reason leaves the mob vanilla.
        if (event.getSpawnReason() != CreatureSpawnEvent.SpawnReason.NATURAL
                && event.getSpawnReason() != CreatureSpawnEvent.SpawnReason.SPAWNER_EGG
                && event.getSpawnReason() != CreatureSpawnEvent.SpawnReason.TRIAL_SPAWNER)
            return;

        LivingEntity entity = event.getEntity();
        // Babies are never turned into evos, while mobs that cannot age pass this check.
        if(entity instanceof Ageable ageable &&
                !ageable.isAdult()) {
            return;
        }
        // An evo matches when its entity class equals the first interface implemented by the
        // spawned entity's runtime class.
        List<MobEvo> evos = CustomMobRegistry.getInstance().getAllMobs().stream()
                .filter(mob -> mob instanceof MobEvo
                        && mob.entityClazz().equals(event.getEntity().getClass().getInterfaces()[0]))
                .map(mob -> (MobEvo) mob).toList();

        Location location = event.getLocation();
        evos = evos.stream()
                .filter(evo -> {
                    if (evo instanceof StructuralEvo structuralEvo) {
                        try {
                            Set<GeneratedStructure> nearbyStructures = new HashSet<>();
                            Chunk origin = location.getChunk();
                            // The chunk radius covers the expansion plus one chunk, e.g. an
                            // expansion of 20 gives ceil(1.25)+1 = 3, so a 7×7 square of chunks is
                            // scanned.
                            int chunkRadius = (int) Math.ceil(structuralEvo.horizontalExpansion() / 16.0) + 1;
                            for (int dx = -chunkRadius; dx <= chunkRadius; dx++) {
                                for (int dz = -chunkRadius; dz <= chunkRadius; dz++) {
                                    Chunk chunk = location.getWorld().getChunkAt(origin.getX() + dx, origin.getZ() + dz);
                                    nearbyStructures.addAll(chunk.getStructures(structuralEvo.structure()));
                                }
                            }
                            // The evo is kept only if the spawn point lies inside some piece's
                            // bounding box, grown by the horizontal expansion on x and z and by
                            // the vertical expansion on y.
                            return nearbyStructures.stream().anyMatch(structure -> structure.getPieces().stream()
                                    .anyMatch(piece -> piece.getBoundingBox().clone()
                                            .expand(structuralEvo.horizontalExpansion(), structuralEvo.verticalExpansion(), structuralEvo.horizontalExpansion())
                                            .contains(location.getX(), location.getY(), location.getZ())));
                        } catch (Exception e) {
                            // Any failure while looking up structures drops this evo instead of
                            // aborting the whole spawn.
                            return false;
                        }
                    }
                    return true;
                })
                .filter(evo -> {
                    if (evo instanceof BiomeEvo biomeEvo) {
                        return location.getBlock().getBiome().equals(biomeEvo.biome());
                    }
                    return true;
                })
                .filter(evo -> {
                    if (evo instanceof ConditionalEvo conditionalEvo) {
                        // The condition is tested only when the entity's type class is a supertype
                        // of the evo's class. Otherwise the evo passes unchecked.
                        if(!entity.getType().getEntityClass().isAssignableFrom(conditionalEvo.entityClazz()))
                            return true;

                        return conditionalEvo.condition().test(entity);
                    }
                    return true;
                })
                .toList();

        // An empty list after filtering means no evo applies. Otherwise the chances of the
        // remaining evos are summed into one roll range.
        Optional<Double> potSum = evos.stream().map(MobEvo::spawnChance).reduce(Double::sum);
        if(potSum.isEmpty())
            return;

        double sum = potSum.get();
        double random = Math.random();
        // The roll is in [0,1), and a roll at or above the sum keeps the vanilla mob. With a sum
        // of 0.3, about 70% of spawns stay unchanged.
        if(random >= sum)
            return;

        MobEvo mobEvo = null;
        // Walks the list subtracting each chance until the roll drops to zero or below. E.g. with
        // chances 0.1 and 0.2 and a roll of 0.15, the roll is 0.05 after the first evo and -0.15
        // after the second, so the second is chosen.
        for (MobEvo evo : evos) {
            mobEvo = evo;
            random -= mobEvo.spawnChance();
            if(random <= 0d)
                break;
        }
        MedievalMob<LivingEntity> mob = (MedievalMob<LivingEntity>) mobEvo;
        mob.applyToMob(entity);
    }

    @EventHandler
    public void onHeadReplace(EntityPickupItemEvent event) {
        if(!event.getEntity().getPersistentDataContainer().has(MedievalMob.KEY))
            return;

        // Matching is by material name, so any material whose name contains HELMET is refused.
        if(!event.getItem().getItemStack().getType().toString().contains("HELMET"))
            return;

        event.setCancelled(true);
    }

    @EventHandler
    @SuppressWarnings("UnstableApiUsage")
    public void onAddToWorld(EntityAddToWorldEvent event) {
        // This runs on every add to a world, so old CustomMobGoal instances are removed first to
        // avoid stacking duplicates. Fresh goals are then added at priority 0.
        if(event.getEntity() instanceof Mob mob) {
            Optional<MedievalMob<?>> possMob = CustomMobRegistry.getInstance().obtainTemplateOfLivingMob(mob);
            if(possMob.isEmpty())
                return;
            MedievalMob<?> medievalMob = possMob.get();
            // Mobs whose template defines no goals keep their current goals untouched.
            if(medievalMob.customMobGoals(mob).isEmpty())
                return;

            MobGoals goals = Bukkit.getMobGoals();
            goals.getAllGoals(mob).stream()
                    .filter(goal -> goal instanceof CustomMobGoal)
                    .forEach(goal -> goals.removeGoal(mob, goal));
            medievalMob.customMobGoals(mob).forEach(goal -> goals.addGoal(mob, 0, goal));
        }
    }
}
