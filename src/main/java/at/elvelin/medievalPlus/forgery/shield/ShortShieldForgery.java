/*
 * Defines the Short Shield, a shield forgery with no default block delay, 85% damage reduction, an
 * iron-break block sound and no extra lore.
 */
package at.elvelin.medievalPlus.forgery.shield;

import at.elvelin.medievalPlus.forgery.ForgeryUpgrade;
import at.elvelin.medievalPlus.items.AbstractCustomItemTemplate;

import com.google.auto.service.AutoService;

import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.Sound;

@AutoService({ForgeryUpgrade.class, AbstractCustomItemTemplate.class})
public class ShortShieldForgery extends ShieldForgery {
  public static final String ID = "short_shield";

  @Override
  public String forgeryId() {
    return ID;
  }

  @Override
  public String forgeryName() {
    return "Short Shield";
  }

  @Override
  protected float defaultBlockDelay() {
    return 0;
  }

  @Override
  protected float defaultGeneralDamageReduction() {
    // With a factor of 0.85 and base 0, a 10 damage hit is cut by 8.5 and 1.5 gets through, unless
    // the config overrides the factor.
    return 0.85f;
  }

  @Override
  protected Sound blockSound() {
    return Sound.BLOCK_IRON_BREAK;
  }

  @Override
  protected List<Component> loreDetail() {
    return List.of();
  }
}
