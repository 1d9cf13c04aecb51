/*
 * Defines the Spiked Shield, which reflects part of a fully blocked melee hit back at the living
 * attacker. The share is read from the forgeries config under the shield stats prefix, with a
 * default of 0.25. The same default is added to the config map, and the share appears in the lore
 * as a whole percentage.
 */
package at.elvelin.medievalPlus.forgery.shield;

import at.elvelin.medievalPlus.MedievalPlus;
import at.elvelin.medievalPlus.forgery.ForgeryUpgrade;
import at.elvelin.medievalPlus.items.AbstractCustomItemTemplate;
import at.elvelin.medievalPlus.items.CustomItemRegistry;
import at.elvelin.medievalPlus.utils.ItemUtils;

import com.google.auto.service.AutoService;

import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.util.Vector;

@AutoService({ForgeryUpgrade.class, AbstractCustomItemTemplate.class})
public class SpikedShieldForgery extends ShieldForgery implements Listener {
  public static final String ID = "spiked_shield";
  private static final float DEFAULT_REFLECTION_AMOUNT = 0.25f;
  private static final String REFLECTION_CONFIG_KEY = ".reflection";

  @Override
  public String forgeryId() {
    return ID;
  }

  @Override
  public String forgeryName() {
    return "Spiked Shield";
  }

  @Override
  protected float defaultBlockDelay() {
    return 0.5f;
  }

  @Override
  protected Sound blockSound() {
    return Sound.BLOCK_CACTUS_FLOWER_PLACE;
  }

  @Override
  protected List<Component> loreDetail() {
    return ItemUtils.applyDefaultLoreStyle(
        Component.text("Will reflect " + ((int) (reflectionAmount() * 100)) + "% of blocked damage"),
        Component.text("back onto melee attackers."));
  }

  private float reflectionAmount() {
    float value =
        (float)
            MedievalPlus.getForgeriesConfig()
                .getDouble(
                    CustomItemRegistry.forgeryConfigPath(this) + CONFIG_PREFIX + REFLECTION_CONFIG_KEY,
                    DEFAULT_REFLECTION_AMOUNT);
    // Only negative values are clamped, to 0. There is no upper bound, so 1.5 reflects 150%.
    return Math.max(value, 0);
  }

  @Override
  protected Map<String, Object> uniqueConfigPathValueMap() {
    // Adds to the LinkedHashMap built by ShieldForgery, so both shield stat defaults stay
    // alongside the reflection default.
    Map<String, Object> configMap = super.uniqueConfigPathValueMap();
    configMap.put(CONFIG_PREFIX + REFLECTION_CONFIG_KEY, DEFAULT_REFLECTION_AMOUNT);
    return configMap;
  }

  @EventHandler
  public void onThornsBlock(EntityDamageByEntityEvent event) {
    if (!(event.getEntity() instanceof Player player)) {
      return;
    }
    if (!player.isBlocking() || event.getFinalDamage() > 0) {
      return;
    }
    // Projectiles are excluded; only living damagers are hit back.
    if (!(event.getDamager() instanceof LivingEntity damager)) {
      return;
    }
    if (!(resolveForgeryFromItem(player.getActiveItem()) instanceof SpikedShieldForgery)) {
      return;
    }
    Vector playerDirection = player.getLocation().subtract(damager.getLocation()).toVector();
    // Particles are shown only to the blocking player, one block from the player's eyes toward the
    // attacker.
    player.spawnParticle(
        Particle.BLOCK_CRUMBLE,
        player.getEyeLocation().add(playerDirection.setY(0).normalize().multiply(-1)),
        10,
        .2,
        .2,
        .2,
        0,
        Material.CACTUS.createBlockData());
    // Uses the raw event damage, since the final damage is zero here. For example, a blocked 8
    // damage hit reflects 8 * 0.25 = 2, with the player as the source.
    damager.damage(
        event.getDamage() * reflectionAmount(),
        player);
  }
}
