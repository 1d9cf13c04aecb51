/*
 * Handles smithing-table preparation in two ways. onSmithing finds the registered forgery whose
 * recipe key matches the current recipe and sets the result to that forgery applied to a copy of
 * the input equipment. It refuses to reapply the forgery an item already carries. When no recipe
 * matches, it swaps a template item that carries a forgery id but differs from that forgery's
 * current template item. onNetheriteUpgrade changes vanilla netherite upgrade results: it adds 0.5
 * to the base attack damage modifier and renames "Diamond" to "Netherite" in the item name.
 */
package at.elvelin.medievalPlus.forgery;

import at.elvelin.medievalPlus.items.CustomItemRegistry;

import java.util.Optional;

import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.PrepareSmithingEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.SmithingInventory;
import org.bukkit.inventory.SmithingRecipe;
import org.bukkit.persistence.PersistentDataType;
import org.jetbrains.annotations.NotNull;

public class ForgeryListener implements Listener {
    @EventHandler
    public void onSmithing(@NotNull PrepareSmithingEvent event) {
        SmithingInventory inventory = event.getInventory();
        // getRecipe is null when the current slots match no smithing recipe.
        final SmithingRecipe recipe = (SmithingRecipe) inventory.getRecipe();
        if (recipe == null) {
            handleOutdatedForgeryTemplate(event);
            return;
        }

        Optional<ForgeryUpgrade> optionalForgery = CustomItemRegistry.getInstance().getAllForgeries().stream()
                .filter(candidate -> candidate.recipe().key().equals(recipe.key()))
                .findFirst();
        if (optionalForgery.isEmpty())
            return;

        ForgeryUpgrade forgery = optionalForgery.get();
        // The input is copied, so the equipment in the slot is not modified while the result is
        // previewed.
        final ItemStack forgedWeapon = new ItemStack(inventory.getInputEquipment());
        // This requires a registered DefaultForgery, because get() throws NoSuchElementException
        // when none exists.
        final ForgeryUpgrade defaultForgery = CustomItemRegistry.getInstance().getAllForgeries().stream()
                .filter(forgeryUpgrade -> forgeryUpgrade instanceof DefaultForgery)
                .findFirst().get();
        // An item without the forgery key counts as carrying the default forgery. So reapplying
        // the same forgery, or applying the default forgery to an unforged item, clears the result
        // and plays an anvil-fall sound to each viewer.
        if (forgedWeapon.getPersistentDataContainer()
                .getOrDefault(ForgeryUpgrade.FORGERY_KEY, PersistentDataType.STRING, defaultForgery.id())
                .equals(forgery.id())) {

            event.setResult(null);
            event.getInventory().getViewers().forEach(
                    viewer -> ((Player) viewer).playSound(viewer, Sound.BLOCK_ANVIL_FALL, 1, 1));
            return;
        }

        event.setResult(forgery.applyForgery(forgedWeapon));
    }

    private void handleOutdatedForgeryTemplate(@NotNull PrepareSmithingEvent event) {
        SmithingInventory inventory = event.getInventory();
        final ItemStack templateItem = inventory.getInputTemplate();
        if (templateItem == null || templateItem.isEmpty()) return;

        // Only templates tagged with a forgery id are considered, so vanilla templates pass
        // through unchanged.
        String forgeryId = templateItem.getPersistentDataContainer().get(ForgeryUpgrade.ITEM_KEY, PersistentDataType.STRING);
        if (forgeryId == null) return;
        ForgeryUpgrade forgery = CustomItemRegistry.getInstance().getAllForgeries().stream()
                .filter(forgeryUpgrade -> forgeryUpgrade.id().equals(forgeryId))
                .findFirst()
                .orElse(null);
        if (forgery == null) return;
        // A template similar to the current one needs no replacement. Otherwise the current
        // template replaces it with the same stack size.
        if (templateItem.isSimilar(forgery.getItem())) return;

        final ItemStack realTemplate = forgery.getItem();
        realTemplate.setAmount(templateItem.getAmount());
        inventory.setInputTemplate(realTemplate);
    }

    @EventHandler
    public void onNetheriteUpgrade(@NotNull PrepareSmithingEvent event) {
        SmithingInventory inventory = event.getInventory();
        final SmithingRecipe recipe = (SmithingRecipe) inventory.getRecipe();

        // Each check narrows the handler to vanilla-namespace recipes with "netherite" in their
        // key, a non-empty result whose material name contains "netherite", and a result that has
        // attribute modifiers. Other results are left alone.
        if (recipe == null) return;
        if (event.getResult() == null) return;
        if (event.getResult().isEmpty()) return;
        if (!recipe.getKey().namespace().equals("minecraft"))
            return;
        if (!recipe.getKey().getKey().contains("netherite"))
            return;
        if (!event.getResult().getType().name().toLowerCase().contains("netherite"))
            return;
        if (!event.getResult().getItemMeta().hasAttributeModifiers())
            return;

        event.setResult(changeDiamondToNetheriteNaming(
                increaseDamageOfWeapon(event.getResult(), 0.5)
        ));
    }

    private ItemStack increaseDamageOfWeapon(@NotNull ItemStack input, double amount) {
        final Attribute attackDamage = Attribute.ATTACK_DAMAGE;
        // Every modifier is removed and added back, but only the attack-damage modifier whose key
        // is "base_" followed by the attribute's key value gains the bonus. For example, a base
        // amount of a becomes a + 0.5, while every other modifier is re-added with its amount,
        // operation and slot group unchanged.
        input.editMeta(meta -> meta.getAttributeModifiers().forEach((attribute, modifier) -> {
            assert attribute != null;
            assert modifier != null;
            meta.removeAttributeModifier(attribute, modifier);
            boolean isSpecifiedAttribute = attribute == attackDamage
                    && modifier.getKey().getKey().equals("base_" + attackDamage.key().value().toLowerCase());
            double bonusAmount = isSpecifiedAttribute ? amount : 0;

            meta.addAttributeModifier(attribute, new AttributeModifier(modifier.getKey(),
                    modifier.getAmount() + bonusAmount, modifier.getOperation(), modifier.getSlotGroup()));
        }));

        return input;
    }

    private ItemStack changeDiamondToNetheriteNaming(@NotNull ItemStack input) {
        // A custom name set by a player is kept as it is. Only the item name is changed, with each
        // case-sensitive "Diamond" becoming "Netherite", so "Diamond Lance" becomes "Netherite
        // Lance".
        if (input.getItemMeta().customName() != null) return input;

        input.editMeta(meta -> meta.itemName(meta.itemName().replaceText(builder ->
                builder.match("Diamond")
                    .replacement("Netherite"))));

        return input;
    }
}
