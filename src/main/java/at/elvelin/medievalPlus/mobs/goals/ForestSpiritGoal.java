/*
 * Makes a mob with a target within ten blocks look at it and, at most every three seconds, spawn
 * evoker fangs owned by the mob at the target's position. shouldActivate caches the target that
 * shouldStayActive and tick then reuse.
 */
package at.elvelin.medievalPlus.mobs.goals;

import com.destroystokyo.paper.entity.ai.GoalType;
import com.destroystokyo.paper.entity.ai.VanillaGoal;

import java.util.EnumSet;

import org.bukkit.Bukkit;
import org.bukkit.entity.AbstractSkeleton;
import org.bukkit.entity.EvokerFangs;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mob;
import org.jetbrains.annotations.NotNull;

public class ForestSpiritGoal extends CustomMobGoal {
    /**
     * Set at construction, so the first fangs appear only three seconds later.
     */
    private long lastUsed = System.currentTimeMillis();

    @Override
    public String id() {
        return "summon_evoker_fangs";
    }

    private static final long COOLDOWN = 3000;
    private LivingEntity target;

    public ForestSpiritGoal(Mob mob) {
        super(mob);
        if(mob instanceof AbstractSkeleton skeleton) {
            // Skeletons lose their vanilla melee attack goal; other mobs keep theirs.
            Bukkit.getMobGoals().removeGoal(skeleton, VanillaGoal.MELEE_ATTACK);
        }
    }

    @Override
    public boolean shouldActivate() {
        target = mob.getTarget();
        if(target == null) return false;

        // Squared distance avoids a square root: 100 means within 10 blocks.
        return target.getLocation().distanceSquared(mob.getLocation()) <= 100;
    }

    @Override
    public boolean shouldStayActive() {
        return mob.hasLineOfSight(target) && target.getLocation().distanceSquared(mob.getLocation()) <= 100;
    }

    @Override
    public @NotNull EnumSet<GoalType> getTypes() {
        return EnumSet.of(GoalType.TARGET);
    }

    @Override
    public void tick() {
        mob.lookAt(target);

        // Fangs spawn only once more than 3000 ms have passed since lastUsed.
        if(lastUsed < System.currentTimeMillis() - COOLDOWN) {
            lastUsed = System.currentTimeMillis();
            target.getWorld().spawn(target.getLocation(), EvokerFangs.class, fangs -> fangs.setOwner(mob));
        }
    }
}
