// Stand-in of the Paper API (not the real server): something that trades.
package org.bukkit.inventory;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public interface Merchant
{
    @NotNull List<MerchantRecipe> getRecipes();

    void setRecipes(@NotNull List<MerchantRecipe> recipes);
}
