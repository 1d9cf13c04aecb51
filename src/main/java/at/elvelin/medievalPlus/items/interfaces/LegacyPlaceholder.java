package at.elvelin.medievalPlus.items.interfaces;

import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

/**
 * An interface for Custom Items that convert a given item stack into its legacy form.
 */
public interface LegacyPlaceholder {
    /**
     * Returns the legacy form of the given stack and never returns null.
     */
    @NotNull ItemStack toLegacy(final ItemStack item);
}
