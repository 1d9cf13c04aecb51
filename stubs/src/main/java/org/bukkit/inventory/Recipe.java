// Stand-in of the Paper API (not the real server): a recipe.
package org.bukkit.inventory;

import org.jetbrains.annotations.NotNull;

public interface Recipe
{
    @NotNull ItemStack getResult();
}
