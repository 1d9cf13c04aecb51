/*
 * Defines the Heavy Shield, which has a longer block delay and an anvil block sound. When a player
 * fully blocks a hit from a living entity or a projectile, it pushes the attacker back or turns
 * the projectile aside. onHeavyBlock filters the damage event and hands the user and attacker to
 * the static createKnockBack, which applies the push and a smoke puff.
 */
package at.elvelin.medievalPlus.forgery.shield;

import at.elvelin.medievalPlus.forgery.ForgeryUpgrade;
import at.elvelin.medievalPlus.items.AbstractCustomItemTemplate;
import at.elvelin.medievalPlus.utils.ItemUtils;

import com.google.auto.service.AutoService;

import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.util.Vector;

@AutoService({ForgeryUpgrade.class, AbstractCustomItemTemplate.class})
public class HeavyShieldForgery extends ShieldForgery implements Listener {
  public static final String ID = "heavy_shield";

  @Override
  public String forgeryId() {
    return ID;
  }

  @Override
  public String forgeryName() {
    return "Heavy Shield";
  }

  @Override
  protected float defaultBlockDelay() {
    return 0.6f;
  }

  @Override
  protected Sound blockSound() {
    return Sound.BLOCK_ANVIL_PLACE;
  }

  @Override
  protected List<Component> loreDetail() {
    return ItemUtils.applyDefaultLoreStyle(
        Component.text("Foes or projectile hitting the heavy shield"),
        Component.text("will experience a strong knockback effect."));
  }

  @EventHandler
  public void onHeavyBlock(EntityDamageByEntityEvent event) {
    if (!(event.getEntity() instanceof Player player)) {
      return;
    }
    // Only fully absorbed hits count: the player must be blocking and the final damage must be
    // zero or less.
    if (!player.isBlocking() || event.getFinalDamage() > 0) {
      return;
    }
    if (!(event.getDamager() instanceof LivingEntity) && !(event.getDamager() instanceof Projectile)) {
      return;
    }
    // Checks the item in use, so only a raised Heavy Shield triggers, not one that is merely held.
    if (!(resolveForgeryFromItem(player.getActiveItem())
        instanceof HeavyShieldForgery)) {
      return;
    }
    createKnockBack(player, event.getDamager());
  }

  public static void createKnockBack(LivingEntity user, Entity attacker) {
    // Points from the attacker to the user. Its length is the distance between them, which scales
    // the player push below.
    Vector attackDirection = user.getLocation().subtract(attacker.getLocation()).toVector();
    if (attacker instanceof LivingEntity damager) {
      // Strength 0.75, using only the horizontal parts of the vector.
      damager.knockback(0.75, attackDirection.getX(), attackDirection.getZ());
      if (attacker instanceof Player playerAttacker) {
        // Players also get their velocity set directly: the vector reversed, times 0.35, times (1
        // minus knockback resistance, floored at 0), with Y fixed at 0.25. Example: an attacker 4
        // blocks away on x with resistance 0.5 gets x = 4 * -0.35 * 0.5 = -0.7.
        double resistance = playerAttacker.getAttribute(Attribute.KNOCKBACK_RESISTANCE).getValue();
        playerAttacker.setVelocity(
            attackDirection
                .clone()
                .multiply(-0.35)
                .multiply(Math.max(0.0, 1.0 - resistance))
                .setY(.25));
      }
    } else if (attacker instanceof Projectile projectile) {
      // The projectile's velocity plus the reversed unit facing of the user, normalised and scaled
      // to 10. The original vertical speed is then put back.
      projectile.setVelocity(
          projectile
              .getVelocity()
              .add(user.getLocation().getDirection().normalize().multiply(-1))
              .normalize()
              .multiply(10)
              .setY(projectile.getVelocity().getY()));
    }
    // setY(0) changes attackDirection itself. The smoke spawns one block from the user's eyes
    // toward the attacker, on the horizontal plane.
    user.getWorld()
        .spawnParticle(
            Particle.WHITE_SMOKE,
            user.getEyeLocation().add(attackDirection.setY(0).normalize().multiply(-1)),
            10,
            .2,
            .2,
            .2,
            0);
  }
}
