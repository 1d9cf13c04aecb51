// Stand-in of the Paper API (not the real server): one trade of a merchant.
package org.bukkit.inventory;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class MerchantRecipe implements Recipe
{
    private final ItemStack result;
    private final int maxUses;
    private final List<ItemStack> ingredients = new ArrayList<>();

    public MerchantRecipe(@NotNull ItemStack result, int maxUses)
    {
        this.result = result.clone();
        this.maxUses = maxUses;
    }

    public void addIngredient(@NotNull ItemStack item)
    {
        ingredients.add(item.clone());
    }

    public @NotNull List<ItemStack> getIngredients()
    {
        // This list cannot be modified, while Paper returns a new mutable list of clones.
        return ingredients.stream().map(ItemStack::clone).toList();
    }

    @Override
    public @NotNull ItemStack getResult()
    {
        return result.clone();
    }

    public int getMaxUses()
    {
        return maxUses;
    }
}
