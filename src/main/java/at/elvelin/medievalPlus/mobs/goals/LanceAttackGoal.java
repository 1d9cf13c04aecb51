/*
 * Mob goal that charges and then strikes with a lance: shouldActivate caches the target once it is
 * in reach and the cooldown has passed, start stamps the time and plays effects, tick keeps the
 * mob creeping toward the target while adding charge, and stop fires ShovelForgery.castPierceHit
 * only if the charge was completed, resetting the counter either way.
 */
package at.elvelin.medievalPlus.mobs.goals;

import at.elvelin.medievalPlus.forgery.shovel.ShovelForgery;

import com.destroystokyo.paper.entity.ai.GoalType;

import java.util.EnumSet;

import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mob;
import org.jetbrains.annotations.NotNull;

public class LanceAttackGoal extends CustomMobGoal {

    public static final String ID = "lance_attack_goal";

    private final ShovelForgery lance;
    private final int hitCooldown;
    private LivingEntity target;
    private long lastUsed;
    private int chargeUpTicks;

    private static final int NEEDED_CHARGE = 12;


    public LanceAttackGoal(Mob mob, ShovelForgery lance) {
        super(mob);
        this.lance = lance;

        var attackSpeedModifiers = mob.getEquipment().getItemInMainHand().getItemMeta().getAttributeModifiers(Attribute.ATTACK_SPEED);
        // Speed is 4 plus the summed ADD_NUMBER modifiers, floored at 0, or 1 with no modifiers; a
        // -2.8 modifier gives 1.2, a 1500 ms cooldown and 30 charge ticks.
        double attackSpeed = attackSpeedModifiers == null
                ? 1
                : Math.max(4 + attackSpeedModifiers
                .stream()
                .filter(mod -> mod.getOperation() == AttributeModifier.Operation.ADD_NUMBER)
                .mapToDouble(AttributeModifier::getAmount)
                .sum(), 0);

        this.hitCooldown = (int) (attackSpeed * 1250);
    }

    @Override
    public String id() {
        return ID;
    }

    @Override
    public @NotNull EnumSet<GoalType> getTypes() {
        return EnumSet.of(GoalType.TARGET);
    }

    @Override
    public boolean shouldActivate() {
        if (mob.getTarget() == null) return false;
        // lastUsed starts at 0, so the first check always passes the cooldown.
        if (lastUsed >= System.currentTimeMillis() - hitCooldown) return false;
        this.target = mob.getTarget();
        // Compares squared distances to skip a square root; a pierce range of 5 allows up to 17.5,
        // about 4.2 blocks.
        return mob.getLocation().distanceSquared(target.getLocation()) <= Math.pow(lance.pierceRange(), 2) *.7;
    }

    private int hitCooldownInTicks() {
        return (int) (((double) hitCooldown / 1000) *20);
    }

    @Override
    public boolean shouldStayActive() {
        return chargeUpTicks < this.hitCooldownInTicks();
    }

    @Override
    public void start() {
        this.lastUsed = System.currentTimeMillis();

        // Effects and stuff
        mob.getWorld().spawnParticle(Particle.CRIT, mob.getEyeLocation(), 10, .1, .1, .1, 0);
        mob.getWorld().playSound(mob, Sound.ENTITY_PLAYER_ATTACK_CRIT, 1, 2);

        mob.getPathfinder().moveTo(target, .01);
    }

    @Override
    public void tick() {
        if (target.isValid()) mob.lookAt(target);

        this.mob.getPathfinder().stopPathfinding();
        this.mob.getPathfinder().moveTo(target, .01);
        // Adding 2 per tick reaches a 30-tick threshold in 15 game ticks.
        chargeUpTicks += 2;
    }

    @SuppressWarnings("UnstableApiUsage")
    @Override
    public void stop() {
        try {
            // stop also runs when the goal ends early; an unfinished charge deals no hit.
            if (chargeUpTicks < this.hitCooldownInTicks()) {
                return;
            }

            if (!target.isValid()) return;
            mob.swingMainHand();

            ShovelForgery.castPierceHit(mob, lance);

            if (target.isValid()) {
                mob.setTarget(target);
            }
        } finally {
            this.chargeUpTicks = 0;
        }
    }
}
