/*
 * Base for shield forgeries. Only a plain shield can be forged, and the result gets a rebuilt
 * blocks-attacks component plus lore built from per-forgery stats. Block delay and
 * damage-reduction factor are read from the forgeries config under the forgery's path plus the
 * shield stats prefix, falling back to overridable defaults and clamped to 0 through 1.
 * applyExtraForgeryStats combines blockDelay, generalDamageReduction, blockSound,
 * disableCooldownScale and lore(). Subclasses change behaviour by overriding those hooks and
 * loreDetail.
 */
package at.elvelin.medievalPlus.forgery.shield;

import at.elvelin.medievalPlus.MedievalPlus;
import at.elvelin.medievalPlus.forgery.ForgeryUpgrade;
import at.elvelin.medievalPlus.items.CustomItemRegistry;
import at.elvelin.medievalPlus.items.CustomItemTemplate;
import at.elvelin.medievalPlus.items.totems.ShieldTotem;
import at.elvelin.medievalPlus.utils.ItemUtils;

import io.papermc.paper.datacomponent.DataComponentTypes;
import io.papermc.paper.datacomponent.item.BlocksAttacks;
import io.papermc.paper.datacomponent.item.blocksattacks.DamageReduction;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Material;
import org.bukkit.Registry;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ShieldForgery extends ForgeryUpgrade {
  protected static final String CONFIG_PREFIX = ".shieldStats";
  private static final String BLOCK_DELAY_CONFIG_ID = ".blockDelay";
  private static final String DAMAGE_REDUCTION_CONFIG_ID = ".damageReduction";

  @Override
  public String forgeryGroup() {
    return "Shield";
  }

  @Override
  public @NotNull Material defaultItemType() {
    return Material.SHIELD;
  }

  @Override
  protected List<Material> baseChoice() {
    return List.of(Material.SHIELD);
  }

  @Override
  protected @Nullable Component resolveItemName(Material material) {
    return Component.text(forgeryName());
  }

  @Override
  public @NotNull List<Component> lore() {
    // Appends two stat lines to the inherited lore. If loreDetail has entries, an empty line and
    // the detail lines follow.
    List<Component> lore = super.lore();
    // The delay shows as seconds and the factor is multiplied by 100, so the defaults read 0.25s
    // and 100.0%.
    lore.addAll(
        ItemUtils.applyDefaultLoreStyle(
            Component.text(
                blockDelay() + "s Blocking Delay", NamedTextColor.DARK_GREEN),
            Component.text(
                (generalDamageReduction() * 100) + "% Damage Reduction",
                NamedTextColor.DARK_GREEN)));
    if (!loreDetail().isEmpty()) {
      lore.add(Component.empty());
      // Only detail lines whose colour is exactly white are kept, and they are recoloured yellow.
      lore.addAll(
          loreDetail().stream()
              .filter(component -> component.color().equals(NamedTextColor.WHITE))
              .map(component -> component.color(NamedTextColor.YELLOW))
              .toList());
    }
    return lore;
  }

  /**
   * Extra lore lines describing the forgery's effect; an empty list adds nothing to the lore.
   */
  protected abstract List<Component> loreDetail();

  @Override
  public @NotNull List<Component> groupDetail() {
    return ItemUtils.applyDefaultLoreStyle(
        Component.text("Changes ")
            .append(Component.text("various stats ", NamedTextColor.YELLOW))
            .append(Component.text("of "))
            .append(Component.text("shield", NamedTextColor.WHITE)));
  }

  @Override
  protected void applyExtraForgeryStats(ItemStack input) {
    // The vanilla shield's component is read only for the type of its first damage reduction, so
    // the rebuilt reduction applies to the same damage types.
    BlocksAttacks blocksAttacks =
        ItemStack.of(Material.SHIELD).getData(DataComponentTypes.BLOCKS_ATTACKS);
    DamageReduction generalDamageReduction =
        blocksAttacks.damageReductions().get(0);
    // Built from the hooks, with a single damage reduction of base 0 and the configured factor
    // over a 90 degree horizontal angle. Blocked damage is reduced by that fraction.
    BlocksAttacks newBlocks =
        BlocksAttacks.blocksAttacks()
            .blockSound(Registry.SOUNDS.getKey(blockSound()))
            .blockDelaySeconds(blockDelay())
            .disableCooldownScale(disableCooldownScale())
            .addDamageReduction(
                DamageReduction.damageReduction()
                    .type(generalDamageReduction.type())
                    .base(0.0f)
                    .factor(generalDamageReduction())
                    .horizontalBlockingAngle(90)
                    .build())
            .build();
    input.setData(DataComponentTypes.BLOCKS_ATTACKS, newBlocks);
    // The first three entries of lore() are left out of the item's lore.
    List<Component> lore = lore().subList(3, lore().size());
    // Items with death protection get the first ShieldTotem template's lore, then an empty line,
    // then the shield lines. If no such template is registered, only the shield lines are used.
    if (input.hasData(DataComponentTypes.DEATH_PROTECTION)) {
      CustomItemTemplate totemShield =
          CustomItemRegistry.getInstance().getAllTemplates().stream()
              .filter(template -> template instanceof ShieldTotem)
              .findFirst()
              .orElse(null);
      if (totemShield != null) {
        List<Component> shieldLore = lore;
        lore = totemShield.lore();
        lore.add(Component.empty());
        lore.addAll(shieldLore);
      }
    }
    input.lore(lore);
  }

  protected float defaultBlockDelay() {
    return 0.25f;
  }

  protected float blockDelay() {
    float value =
        (float)
            MedievalPlus.getForgeriesConfig()
                .getDouble(CustomItemRegistry.forgeryConfigPath(this) + CONFIG_PREFIX + BLOCK_DELAY_CONFIG_ID, defaultBlockDelay());
    // Config values outside 0 to 1 are clamped, e.g. 1.4 gives 1 and -0.3 gives 0.
    return Math.min(Math.max(value, 0f), 1f);
  }

  protected float defaultGeneralDamageReduction() {
    return 1.0f;
  }

  /**
   * Same lookup and clamp as blockDelay, under the damage-reduction key. The default of 1 blocks
   * all damage.
   */
  protected float generalDamageReduction() {
    float value =
        (float)
            MedievalPlus.getForgeriesConfig()
                .getDouble(
                    CustomItemRegistry.forgeryConfigPath(this) + CONFIG_PREFIX + DAMAGE_REDUCTION_CONFIG_ID,
                    defaultGeneralDamageReduction());
    return Math.min(Math.max(value, 0f), 1f);
  }

  protected float disableCooldownScale() {
    return 1.0f;
  }

  protected Sound blockSound() {
    return Sound.ITEM_SHIELD_BLOCK;
  }

  @Override
  protected Map<Attribute, AttributeModifier> defaultAttributeValueMap() {
    // Shields add no attribute modifiers of their own.
    return Map.of();
  }

  @Override
  protected Map<String, Object> uniqueConfigPathValueMap() {
    // Defaults keyed by the same suffixes the getters append to the forgery path. The
    // LinkedHashMap keeps their order and lets subclasses add keys, as SpikedShieldForgery does.
    Map<String, Object> configMap = new LinkedHashMap<>();
    configMap.put(CONFIG_PREFIX + BLOCK_DELAY_CONFIG_ID, defaultBlockDelay());
    configMap.put(CONFIG_PREFIX + DAMAGE_REDUCTION_CONFIG_ID, defaultGeneralDamageReduction());
    return configMap;
  }
}
