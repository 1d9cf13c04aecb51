/*
 * A forgery that reverts earlier forgeries. It adds no attribute modifiers and has no item name of
 * its own, and it uses paper as its template item. Its accepted base items are the union of every
 * other registered forgery's base choices, so any item that can be forged can also be reset. Its
 * lore and group detail state that applied stats are reverted.
 */
package at.elvelin.medievalPlus.forgery;

import at.elvelin.medievalPlus.items.CustomItemRegistry;
import at.elvelin.medievalPlus.utils.ItemUtils;

import com.google.auto.service.AutoService;

import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@AutoService(ForgeryUpgrade.class)
public class DefaultForgery extends ForgeryUpgrade {
    public static final String ID = "default";

    @Override
    public String forgeryId() {
        return ID;
    }

    @Override
    public String forgeryName() {
        return "Default";
    }

    @Override
    public String forgeryGroup() {
        return "Default";
    }

    @Override
    public @NotNull Material defaultItemType() {
        return Material.PAPER;
    }

    @Override
    protected List<Material> baseChoice() {
        // DefaultForgery is filtered out because calling its own baseChoice here would recurse
        // without end. distinct drops materials that several forgeries share.
        final List<Material> forgeryChoices = CustomItemRegistry.getInstance().getAllForgeries().stream()
                .filter(forgery -> !(forgery instanceof DefaultForgery))
                .flatMap(forgery -> forgery.baseChoice().stream())
                .distinct()
                .toList();
        // With no other forgeries, or none that list base items, an iron sword is the only
        // accepted base, so the choice list is never empty.
        return forgeryChoices.isEmpty() ? List.of(Material.IRON_SWORD) : forgeryChoices;
    }

    @Override
    protected @Nullable Component resolveItemName(Material material) {
        // Returning null means no name is given to the forged item.
        return null;
    }

    @Override
    public @NotNull List<Component> lore() {
        List<Component> lore = super.lore();

        lore.add(Component.text(" Reverts stats applied via forgery", NamedTextColor.BLUE));

        return ItemUtils.applyDefaultLoreStyle(lore);
    }

    @Override
    public @NotNull List<Component> groupDetail() {
        return ItemUtils.applyDefaultLoreStyle(Component.text("Reverts applied forgeries", NamedTextColor.BLUE));
    }

    @Override
    protected Map<Attribute, AttributeModifier> defaultAttributeValueMap() {
        // An empty map means applying this forgery adds no stat modifiers.
        return Map.of();
    }
}
