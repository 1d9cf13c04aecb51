package at.elvelin.medievalPlus.utils;

import at.elvelin.medievalPlus.MedievalPlus;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.entity.LivingEntity;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class ParticleUtils {

    /**
     * Spawns particles in a simple horizontal circle.
     *
     * @param center     center location of the circle
     * @param particle   particle to spawn
     * @param radius     circle radius
     * @param points     number of particles to spawn around the circle
     * @param yOffset    vertical offset from the center Y
     */
    public static void spawnCircleParticles(Location center, Particle particle, double radius, int points, double yOffset) {
        // Passes null data, for particles that take no extra data.
        spawnCircleParticles(center, particle, radius, points, yOffset, null);
    }

    /**
     * Overload with optional particle data (e.g., DustOptions).
     */
    public static void spawnCircleParticles(Location center, Particle particle, double radius, int points, double yOffset, Object data) {
        World world = center.getWorld();
        if (world == null) return;

        double cx = center.getX();
        double cy = center.getY() + yOffset;
        double cz = center.getZ();

        for (int i = 0; i < points; i++) {
            // Evenly spaced around the full circle: 4 points land at 0, 90, 180 and 270 degrees.
            // Zero or fewer points spawn nothing.
            double angle = 2 * Math.PI * i / points;
            double x = cx + radius * Math.cos(angle);
            double z = cz + radius * Math.sin(angle);
            Location loc = new Location(world, x, cy, z);

            // spawnParticle accepts (particle, location, count, offsetX, offsetY, offsetZ, extra, data)
            world.spawnParticle(particle, loc, 1, 0, 0, 0, 0, data);
        }
    }

    /**
     * Resolves the center point of an arc, slightly in front of the caster.
     *
     * @param caster    the living entity that's the source
     * @param altitudeBonus additional height on top of the base height of 0.85 above the caster's location
     */
    public static Location createArcCenter(LivingEntity caster, double altitudeBonus) {
        // forward, horizontal
        Vector forward = caster.getLocation().getDirection().clone();
        forward.setY(0).normalize();
        if (forward.lengthSquared() < 1e-6) forward = new Vector(0, 0, 1);

        Location base = caster.getLocation();
        // 0.8 blocks ahead along the flattened facing, then 0.85 plus altitudeBonus upward.
        return base.clone().add(forward.clone().multiply(0.8)).add(0, 0.85 + altitudeBonus, 0);
    }

    /**
     * Animates particles travelling outward from the arc center, forming a horizontal arc at the end.
     *
     * @param entity         caster
     * @param altitudeBonus  additional height of the arc center
     * @param radius         arc radius
     * @param steps          arc steps (higher -> more particles)
     * @param travelTicks    ticks a particle needs to travel from the center to the arc
     * @param movingParticle particle type of the travelling particles
     * @param finalDust      dust options for the particle left at the arc; otherwise null
     */
    public static void spawnOutwardThenFormArc(
            LivingEntity entity,
            double altitudeBonus,
            double radius,
            int steps,
            int travelTicks,
            Particle movingParticle,
            Particle.DustOptions finalDust
    ) {
        World world = entity.getWorld();
        Vector forward = entity.getLocation().getDirection().clone();
        forward.setY(0).normalize();
        if (forward.lengthSquared() < 1e-6) {
            forward = new Vector(0, 0, 1);
        }
        // Horizontal axis perpendicular to forward. When facing +Z it points along -X.
        Vector right = forward.clone().crossProduct(new Vector(0, 1, 0)).normalize();
        // Center and directions are fixed at call time, so the arc stays where it was cast even if
        // the entity moves.
        Location center = createArcCenter(entity, altitudeBonus);

        // About ±81.8 degrees, so the arc stops just short of straight sideways.
        final double start = -Math.PI / 2.2;
        final double end = Math.PI / 2.2;

        // For each arc point, animate a particle traveling outward and then leaving a DUST particle
        for (int i = 0; i < steps; i++) {
            // t runs from 0 to 1 across the points. A single point sits at 0.5, straight ahead.
            final double t = steps == 1 ? .5 : (double) i / (steps - 1);
            final double angle = start + t * (end - start);
            // direction for this arc point
            Vector dir = forward.clone().multiply(Math.cos(angle)).add(right.clone().multiply(Math.sin(angle))).normalize();

            // Animate the particle moving from center to center + dir*radius
            new BukkitRunnable() {
                // Each point gets its own timer, all starting on the same tick, so the particles
                // travel together.
                int tick = 0;
                @Override
                public void run() {
                    // Moving particles spawn on ticks 0 to travelTicks, and the next run places
                    // the final particle and cancels. With travelTicks 4 and radius 2 they sit at
                    // 0, 0.5, 1, 1.5 and 2.
                    if (tick > travelTicks) {
                        // final position spawn a DUST particle so the visible trail remains afterwards
                        Location finalPos = center.clone().add(dir.clone().multiply(radius));
                        if (finalDust != null) {
                            world.spawnParticle(Particle.DUST, finalPos, 1, 0, 0, 0, 0, finalDust);
                        } else {
                            // leave the moving particle once more if no dust provided
                            world.spawnParticle(movingParticle, finalPos, 1, 0, 0, 0, 0);
                        }
                        this.cancel();
                        return;
                    }
                    // interpolated position
                    double dist = radius * tick / Math.max(1, travelTicks);
                    // Location.add changes the object it is called on, so the shared center is
                    // cloned first.
                    Location pos = center.clone().add(dir.clone().multiply(dist));
                    world.spawnParticle(movingParticle, pos, 1, 0, 0, 0, 0);
                    tick++;
                }
            }.runTaskTimer(MedievalPlus.getPlugin(), 0L, 1L);
        }
    }

    /**
     * Spawns a sequential arc (single input point, multiple particles appearing sequentially).
     *
     * @param entity     caster
     * @param radius     arc radius
     * @param steps      how many particle points in the arc (more = denser)
     * @param delayBetweenTicks server ticks between sequential particle spawns
     * @param particle   particle type
     * @param dust       optional dust options if particle is DUST
     */
    public static void spawnSequentialArc(LivingEntity entity,
                                           double radius,
                                           int steps,
                                           long delayBetweenTicks,
                                           Particle particle,
                                           Particle.DustOptions dust) {
        World world = entity.getWorld();
        Vector forward = entity.getLocation().getDirection().clone();
        forward.setY(0).normalize(); // horizontal
        if (forward.lengthSquared() < 1e-6) forward = new Vector(0, 0, 1);
        Vector right = forward.clone().crossProduct(new Vector(0, 1, 0)).normalize();

        // center of the arc, slightly in front and above the entity's location
        Location base = entity.getLocation();
        // Same placement as createArcCenter, but with a fixed height of 0.9.
        Location center = base.clone().add(forward.clone().multiply(0.8)).add(0, 0.9, 0);

        // A full half circle from one side to the other.
        final double start = -Math.PI / 2;
        final double end   = Math.PI / 2;

        // Spawn particles one-by-one (sequentially)
        for (int i = 0; i < steps; i++) {
            // Point i appears delayBetweenTicks * i ticks later: 5 steps with a delay of 2 give
            // ticks 0, 2, 4, 6 and 8.
            final int idx = i;
            // forward is reassigned above, so it is copied into an effectively final variable for
            // the inner class.
            final Vector finalForward = forward;
            new BukkitRunnable() {
                @Override
                public void run() {
                    double t = steps == 1 ? 0.5 : (double) idx / (steps - 1);
                    double angle = start + t * (end - start);
                    Vector dir = finalForward.clone().multiply(Math.cos(angle))
                            .add(right.clone().multiply(Math.sin(angle)))
                            .normalize();
                    Location pos = center.clone().add(dir.multiply(radius));

                    // spawn particle depending on type
                    if (particle == Particle.DUST && dust != null) {
                        world.spawnParticle(Particle.DUST, pos, 1, 0, 0, 0, 0, dust);
                    } else {
                        world.spawnParticle(particle, pos, 1, 0, 0, 0, 0);
                    }
                }
            }.runTaskLater(MedievalPlus.getPlugin(), delayBetweenTicks * i);
        }
    }
}
