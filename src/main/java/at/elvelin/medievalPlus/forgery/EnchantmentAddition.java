/*
 * A mix-in listener that lets items carrying a given forgery take extra enchantments at an anvil,
 * beyond what vanilla rules allow. On each anvil preparation, the first slot must hold an item
 * whose forgery id equals id(). The second slot must hold the same material or an enchanted book.
 * Then each enchantment in additionalEnchantments is tried in turn. Each attempt builds on the
 * event's current result and adds to the view's repair cost, so several extra enchantments stack
 * into one result and one total price.
 */
package at.elvelin.medievalPlus.forgery;

import io.papermc.paper.datacomponent.DataComponentTypes;

import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Repairable;
import org.jetbrains.annotations.NotNull;

public interface EnchantmentAddition extends Listener {
    String id();

    List<Enchantment> additionalEnchantments();

    @EventHandler
    default void onAnvilApplication(@NotNull PrepareAnvilEvent event) {
        ItemStack input = event.getInventory().getFirstItem();
        if (input == null || input.isEmpty())
            return;

        final ForgeryUpgrade forgeryUpgrade = ForgeryUpgrade.resolveForgeryFromItem(input);
        if (forgeryUpgrade == null) return;
        if (!forgeryUpgrade.id().equals(id())) return;

        ItemStack addition = event.getInventory().getSecondItem();
        if (addition == null) return;
        // Any other second item, such as a different tool, leaves the vanilla anvil result
        // untouched.
        if (addition.getType() != input.getType() && addition.getType() != Material.ENCHANTED_BOOK)
            return;

        additionalEnchantments().forEach(
                additionalEnchantment ->
                        tryApplyUnnaturalEnchantment(event, additionalEnchantment)
        );
    }

    private void tryApplyUnnaturalEnchantment(@NotNull PrepareAnvilEvent event, Enchantment enchantment) {
        ItemStack input = event.getInventory().getFirstItem();
        ItemStack addition = event.getInventory().getSecondItem();
        if (input == null || addition == null) return;

        // An absent enchantment gives level 0 on both the input and the addition.
        final int inputLevel = input.getEnchantmentLevel(enchantment);
        final boolean isBookApplied = addition.getType() == Material.ENCHANTED_BOOK;
        final int additionLevel;
        if (isBookApplied) {
            // A book keeps its enchantments as stored enchantments rather than applied ones, so
            // its level is read from that data component.
            additionLevel = addition.getData(DataComponentTypes.STORED_ENCHANTMENTS)
                    .enchantments().getOrDefault(enchantment, 0);
        } else {
            additionLevel = addition.getEnchantmentLevel(enchantment);
        }

        // Any other enchantment on the input that conflicts with this one blocks the addition.
        if (input.getEnchantments().keySet().stream().anyMatch(ench -> !ench.equals(enchantment) && ench.conflictsWith(enchantment)))
            return;
        // An addition without the enchantment does nothing, so each enchantment in the list is
        // judged on its own.
        if (additionLevel > 0) {
            // An input already at or above the maximum level is not raised further by this path.
            if (inputLevel >= enchantment.getMaxLevel())
                return;
            // A lower-level addition cannot lower or change the input.
            if (additionLevel < inputLevel)
                return;

            // Equal levels merge one level up, as in vanilla, while a higher addition is taken as
            // it is. For example, input 2 with book 2 gives 3, and input 1 with book 3 gives 3.
            final int newLevel = inputLevel == additionLevel
                    ? inputLevel + 1
                    : additionLevel;

            int inputPenalty = ((Repairable) input.getItemMeta()).getRepairCost();
            int additionPenalty = ((Repairable) addition.getItemMeta()).getRepairCost();
            int usedPenalty = Math.max(inputPenalty, additionPenalty);
            // The prior-work penalty doubles the larger of the two and adds one. For example,
            // penalties of 3 and 1 give 7.
            int newPenalty = 2 * usedPenalty + 1;

            // Starting from the existing result keeps the enchantments vanilla or an earlier
            // attempt already added. Cloning avoids changing the item the event currently holds.
            ItemStack result = event.getResult() == null ? input.clone() : event.getResult().clone();
            result.addUnsafeEnchantment(enchantment, newLevel);
            result.editMeta(meta -> ((Repairable) meta).setRepairCost(newPenalty));

            // cost per level is Sharpness' anvil cost, halved and rounded up when a book is applied
            int enchantmentCost = (isBookApplied
                    ? ((int) Math.ceil(Enchantment.SHARPNESS.getAnvilCost() / 2d))
                    : (Enchantment.SHARPNESS.getAnvilCost())) * newLevel;
            // A negative or unset cost counts as 0 before this enchantment's cost is added. With a
            // per-level cost c of 3 and a book, ceil(3/2) = 2, so level 4 adds 8.
            event.getView().setRepairCost(Math.max(0, event.getView().getRepairCost()) + enchantmentCost);

            // When the result was cloned from the input, vanilla renaming did not happen, so any
            // rename text is applied here.
            String name = event.getView().getRenameText();
            if (name != null && !name.equals(""))
                result.editMeta(meta -> meta.customName(Component.text(event.getView().getRenameText())));

            event.setResult(result);
        }
    }
}
