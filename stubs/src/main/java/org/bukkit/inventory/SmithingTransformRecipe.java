// Stand-in of the Paper API (not the real server): a smithing recipe that turns the base into the result.
package org.bukkit.inventory;

import org.bukkit.NamespacedKey;
import org.jetbrains.annotations.NotNull;

public class SmithingTransformRecipe extends SmithingRecipe
{
    public SmithingTransformRecipe(@NotNull NamespacedKey key, @NotNull ItemStack result, @NotNull RecipeChoice template,
                                   @NotNull RecipeChoice base, @NotNull RecipeChoice addition, boolean copyDataComponents)
    {
        super(key, result, template, base, addition, copyDataComponents);
    }
}
