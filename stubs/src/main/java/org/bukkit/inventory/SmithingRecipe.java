// Stand-in of the Paper API (not the real server): a smithing table recipe.
package org.bukkit.inventory;

import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;
import org.jetbrains.annotations.NotNull;

public class SmithingRecipe implements Recipe, Keyed
{
    private final NamespacedKey key;
    private final ItemStack result;
    private final RecipeChoice template;
    private final RecipeChoice base;
    private final RecipeChoice addition;
    private final boolean copyDataComponents;

    protected SmithingRecipe(@NotNull NamespacedKey key, @NotNull ItemStack result, @NotNull RecipeChoice template,
                             @NotNull RecipeChoice base, @NotNull RecipeChoice addition, boolean copyDataComponents)
    {
        this.key = key;
        this.result = result.clone();
        this.template = template;
        this.base = base;
        this.addition = addition;
        this.copyDataComponents = copyDataComponents;
    }

    @Override
    public @NotNull NamespacedKey getKey()
    {
        return key;
    }

    @Override
    public @NotNull ItemStack getResult()
    {
        return result.clone();
    }

    /**
     * getTemplate is declared on this base class in the stub, while Bukkit declares it on the
     * transform and trim recipe subclasses instead.
     */
    public @NotNull RecipeChoice getTemplate()
    {
        return template;
    }

    public @NotNull RecipeChoice getBase()
    {
        return base;
    }

    public @NotNull RecipeChoice getAddition()
    {
        return addition;
    }

    public boolean willCopyDataComponents()
    {
        return copyDataComponents;
    }
}
