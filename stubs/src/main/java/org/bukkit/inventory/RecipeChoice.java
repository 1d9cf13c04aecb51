// Stand-in of the Paper API (not the real server): which items fit a recipe slot.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;
import java.util.function.Predicate;

public interface RecipeChoice extends Predicate<ItemStack>
{
    static @NotNull RecipeChoice empty()
    {
        return item -> item == null || item.isEmpty();
    }

    @Override
    boolean test(@Nullable ItemStack item);

    /** Matches items similar to one of its stacks. */
    class ExactChoice implements RecipeChoice
    {
        private final List<ItemStack> choices;

        public ExactChoice(@NotNull ItemStack... stacks)
        {
            this(List.of(stacks));
        }

        public ExactChoice(@NotNull List<ItemStack> stacks)
        {
            choices = stacks.stream().map(ItemStack::clone).toList();
        }

        @Override
        public boolean test(@Nullable ItemStack item)
        {
            return item != null && choices.stream().anyMatch(choice -> choice.isSimilar(item));
        }

        /** Copies of the items this choice matches. */
        public @NotNull List<ItemStack> getChoices()
        {
            return choices.stream().map(ItemStack::clone).toList();
        }
    }

    /** Matches items of one of its types. */
    class MaterialChoice implements RecipeChoice
    {
        private final List<Material> choices;

        public MaterialChoice(@NotNull Material... materials)
        {
            this(List.of(materials));
        }

        public MaterialChoice(@NotNull List<Material> materials)
        {
            choices = List.copyOf(materials);
        }

        @Override
        public boolean test(@Nullable ItemStack item)
        {
            return item != null && choices.contains(item.getType());
        }
    }
}
