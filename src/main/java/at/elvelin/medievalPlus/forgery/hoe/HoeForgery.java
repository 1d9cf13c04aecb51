/*
 * Serves as the base for forgeries that take any hoe as input. It offers every item in the hoes
 * tag as a base, files them under "Hoe" and defaults to an iron hoe. It also rewrites the forged
 * item's tool and weapon components. ScytheForgery runs this rewrite before making its own
 * attribute changes.
 */
package at.elvelin.medievalPlus.forgery.hoe;

import at.elvelin.medievalPlus.forgery.ForgeryUpgrade;

import io.papermc.paper.datacomponent.DataComponentTypes;
import io.papermc.paper.datacomponent.item.Tool;
import io.papermc.paper.datacomponent.item.Weapon;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.Tag;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public abstract class HoeForgery extends ForgeryUpgrade {
    protected List<Material> baseChoice() {
        return Tag.ITEMS_HOES.getValues().stream().toList();
    }

    public String forgeryGroup() {
        return "Hoe";
    }

    @Override
    public @NotNull Material defaultItemType() {
        return Material.IRON_HOE;
    }

    protected void applyExtraForgeryStats(ItemStack input) {
        // Mining rules are copied from a fresh iron hoe, not from the input, so every hoe tier
        // ends with the same rules. Each rule keeps its blocks and drop flag, but its speed is
        // halved: a speed of 6 becomes 3, and a rule with no speed gets 0.2.
        Tool tool = ItemStack.of(defaultItemType()).getData(DataComponentTypes.TOOL);
        input.setData(DataComponentTypes.TOOL, Tool.tool()
                .addRules(tool.rules().stream().map(rule -> Tool.rule(
                        rule.blocks(),
                        rule.speed() == null ? 0.2f : rule.speed() / 2,
                        rule.correctForDrops()
                )).toList())
                .damagePerBlock(2)
                .build()
        );
        // Each attack costs 1 durability, while each block mined costs the 2 set just above.
        input.setData(DataComponentTypes.WEAPON, Weapon.weapon().itemDamagePerAttack(1).build());
    }
}
