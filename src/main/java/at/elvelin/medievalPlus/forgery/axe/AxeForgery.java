/*
 * Shared base for axe forgeries: any item in the axes tag can be forged, the group is "Axe", and
 * forging replaces the input's tool and weapon components after the attributes are merged.
 */
package at.elvelin.medievalPlus.forgery.axe;

import at.elvelin.medievalPlus.forgery.ForgeryUpgrade;
import at.elvelin.medievalPlus.utils.ItemUtils;

import io.papermc.paper.datacomponent.DataComponentTypes;
import io.papermc.paper.datacomponent.item.Tool;
import io.papermc.paper.datacomponent.item.Weapon;

import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Material;
import org.bukkit.Tag;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public abstract class AxeForgery extends ForgeryUpgrade {

    @Override
    protected List<Material> baseChoice() {
        return Tag.ITEMS_AXES.getValues().stream().toList();
    }

    @Override
    public String forgeryGroup() {
        return "Axe";
    }

    @Override
    public @NotNull List<Component> groupDetail() {
        return ItemUtils.applyDefaultLoreStyle(Component.text("Changes ")
                .append(Component.text("tool ", NamedTextColor.WHITE)).append(Component.text("into a "))
                .append(Component.text("weapon", NamedTextColor.RED)));
    }

    @Override
    protected void applyExtraForgeryStats(ItemStack input) {
        var tool = ItemStack.of(defaultItemType()).getData(DataComponentTypes.TOOL);
        // Rules come from defaultItemType's fresh stack rather than the input's material. Each
        // mining speed is halved (6 becomes 3), unset speeds stay unset, and each mined block
        // costs 2 durability.
        input.setData(DataComponentTypes.TOOL, Tool.tool().addRules(tool.rules().stream()
                .map(rule -> Tool.rule(rule.blocks(), rule.speed() == null ? null : rule.speed() / 2f, rule.correctForDrops())).toList())
                .damagePerBlock(2).build());

        // Each attack costs 1 durability, and a hit disables the target's blocking for 10 seconds.
        input.setData(DataComponentTypes.WEAPON, Weapon.weapon().itemDamagePerAttack(1).disableBlockingForSeconds(10f).build());
    }

    @Override
    public @NotNull Material defaultItemType() {
        return Material.IRON_AXE;
    }
}
