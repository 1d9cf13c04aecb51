/*
 * Shared base for pickaxe forgeries, where any item in the pickaxe tag can be forged and Breach is
 * offered as an extra enchantment. By default, the result gets a tool component with slower mining
 * and a weapon component, turning the pickaxe into a weapon. Subclasses supply the id, name and
 * attribute modifiers, and may replace the extra stats.
 */
package at.elvelin.medievalPlus.forgery.pickaxe;

import at.elvelin.medievalPlus.MedievalPlus;
import at.elvelin.medievalPlus.forgery.EnchantmentAddition;
import at.elvelin.medievalPlus.forgery.ForgeryUpgrade;
import at.elvelin.medievalPlus.utils.ItemUtils;

import io.papermc.paper.datacomponent.DataComponentTypes;
import io.papermc.paper.datacomponent.item.Tool;
import io.papermc.paper.datacomponent.item.Weapon;

import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Tag;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public abstract class PickaxeForgery extends ForgeryUpgrade implements EnchantmentAddition {
  public PickaxeForgery() {
    // Registers each instance with the plugin as an event listener, so @EventHandler methods in
    // subclasses such as GreatHammerForgery receive events without registering themselves.
    Bukkit.getPluginManager().registerEvents(this, MedievalPlus.getPlugin());
  }

  @Override
  protected List<Material> baseChoice() {
    return Tag.ITEMS_PICKAXES.getValues().stream().toList();
  }

  @Override
  public String forgeryGroup() {
    return "Pickaxe";
  }

  @Override
  public @NotNull List<Component> groupDetail() {
    return ItemUtils.applyDefaultLoreStyle(
        Component.text("Changes ")
            .append(Component.text("tool ", NamedTextColor.WHITE))
            .append(Component.text("into a "))
            .append(Component.text("weapon", NamedTextColor.RED)));
  }

  @Override
  protected void applyExtraForgeryStats(ItemStack input) {
    // Mining rules come from a fresh iron pickaxe, not from the input, so every base pickaxe ends
    // up with the same block rules.
    Tool tool = ItemStack.of(defaultItemType()).getData(DataComponentTypes.TOOL);
    input.setData(
        DataComponentTypes.TOOL,
        Tool.tool()
            .addRules(
                tool.rules().stream()
                    .map(
                        rule ->
                            Tool.rule(
                                rule.blocks(),
                                rule.speed() == null ? 0.2f : (rule.speed() / 2f),
                                rule.correctForDrops()))
                    .toList())
            .damagePerBlock(2)
            .build());
    // Each attack costs 1 durability.
    input.setData(DataComponentTypes.WEAPON, Weapon.weapon().itemDamagePerAttack(1).build());
  }

  @Override
  public @NotNull Material defaultItemType() {
    return Material.IRON_PICKAXE;
  }

  @Override
  public List<Enchantment> additionalEnchantments() {
    return List.of(Enchantment.BREACH);
  }
}
