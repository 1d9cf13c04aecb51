// Stand-in of the Paper API (not the real server): the server's item side: recipes, inventories, profiles, smithing and anvils.
package standin;

import com.destroystokyo.paper.profile.PlayerProfile;
import net.kyori.adventure.text.Component;
import org.bukkit.Keyed;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.event.inventory.PrepareSmithingEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemFactory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.inventory.SmithingRecipe;
import org.bukkit.inventory.SmithingTransformRecipe;
import org.bukkit.loot.LootTables;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.UUID;

public final class Items
{
    private static final List<Recipe> RECIPES = new ArrayList<>();

    private Items()
    {
    }

    /** Clears the added recipes, registers the game's netherite upgrades and restores the built-in loot tables. */
    public static void reset()
    {
        RECIPES.clear();
        for (LootTables table : LootTables.values())
            ((LootTableImpl) table.getLootTable()).reset();
        // Only the nine netherite upgrade recipes are registered; the server starts with every
        // vanilla recipe, so any other recipe exists here only once it is added.
        for (String item : List.of("sword", "axe", "pickaxe", "shovel", "hoe", "helmet", "chestplate", "leggings", "boots"))
        {
            addRecipe(new SmithingTransformRecipe(NamespacedKey.minecraft("netherite_" + item + "_smithing"),
                ItemStack.of(Material.valueOf("NETHERITE_" + item.toUpperCase())),
                new RecipeChoice.MaterialChoice(Material.NETHERITE_UPGRADE_SMITHING_TEMPLATE),
                new RecipeChoice.MaterialChoice(Material.valueOf("DIAMOND_" + item.toUpperCase())),
                new RecipeChoice.MaterialChoice(Material.NETHERITE_INGOT), true));
        }
    }

    public static ItemFactory itemFactory()
    {
        return Items::enchantWithLevels;
    }

    /** A simple enchanter: the same Random state gives the same enchantments. */
    private static ItemStack enchantWithLevels(ItemStack item, int levels, boolean allowTreasure, Random random)
    {
        // The result keeps the item's type, so a book stays a book, unlike the server, which gives
        // an enchanted book; enchantments are drawn with equal chance by a level formula of this
        // method's own, not vanilla's weighted choice.
        ItemStack result = item.clone();
        List<Enchantment> pool = new ArrayList<>(Enchantment.values().stream()
            .filter(enchantment -> (allowTreasure || !enchantment.isTreasure()) && enchantment.canEnchantItem(result)).toList());
        int power = Math.max(1, levels);
        while (!pool.isEmpty())
        {
            Enchantment enchantment = pool.get(random.nextInt(pool.size()));
            result.addUnsafeEnchantment(enchantment, Math.min(enchantment.getMaxLevel(), 1 + power * enchantment.getMaxLevel() / 30));
            pool.removeIf(enchantment::conflictsWith);
            if (random.nextInt(50) > power)
                break;
            power /= 2;
        }
        return result;
    }

    public static Inventory createInventory(InventoryHolder holder, int size, Component title)
    {
        return new InventoryImpl(holder, size, title);
    }

    /** False when a recipe with that key is already there. */
    public static boolean addRecipe(Recipe recipe)
    {
        if (recipe instanceof Keyed keyed && RECIPES.stream().anyMatch(old -> old instanceof Keyed other && other.getKey().equals(keyed.getKey())))
            return false;
        return RECIPES.add(recipe);
    }

    public static List<Recipe> recipes()
    {
        return Collections.unmodifiableList(RECIPES);
    }

    public static PlayerProfile createProfile(UUID id)
    {
        return new ProfileImpl(id, null);
    }

    /**
     * Puts the items into a smithing table: PrepareSmithingEvent fires with the first matching recipe
     * (or none) and its plain result; gives the event after the handlers.
     */
    public static PrepareSmithingEvent smith(HumanEntity player, ItemStack template, ItemStack base, ItemStack addition)
    {
        SmithingRecipe recipe = RECIPES.stream().filter(SmithingRecipe.class::isInstance).map(SmithingRecipe.class::cast)
            .filter(candidate -> candidate.getTemplate().test(template) && candidate.getBase().test(base)
                && candidate.getAddition().test(addition))
            .findFirst().orElse(null);
        ItemStack result = null;
        if (recipe != null)
        {
            result = recipe.willCopyDataComponents() ? base.withType(recipe.getResult().getType()) : recipe.getResult();
            result.setAmount(recipe.getResult().getAmount());
        }
        InventoryImpl.Smithing table = new InventoryImpl.Smithing(recipe);
        table.setItem(0, template);
        table.setItem(1, base);
        table.setItem(2, addition);
        table.getViewers().add(player);
        PrepareSmithingEvent event = new PrepareSmithingEvent(new InventoryImpl.View(table, player.getInventory(), player), result);
        event.callEvent();
        table.setItem(3, event.getResult());
        return event;
    }

    /**
     * Puts the items into an anvil: PrepareAnvilEvent fires with the rename text; a rename alone gives
     * a renamed copy for 1 level. Gives the event after the handlers (result and repair cost).
     */
    public static PrepareAnvilEvent anvil(HumanEntity player, ItemStack first, ItemStack second, String renameText)
    {
        InventoryImpl.Anvil anvil = new InventoryImpl.Anvil();
        anvil.setItem(0, first);
        anvil.setItem(1, second);
        anvil.getViewers().add(player);
        ItemStack result = null;
        // Only a rename with an empty second slot yields a result; repairs and combinations yield
        // none, and the cost is 1 without the prior work penalty that vanilla adds.
        boolean rename = renameText != null && !renameText.isEmpty() && (second == null || second.isEmpty());
        if (rename && first != null && !first.isEmpty())
        {
            result = first.clone();
            result.editMeta(meta -> meta.customName(Component.text(renameText)));
        }
        PrepareAnvilEvent event = new PrepareAnvilEvent(new InventoryImpl.AnvilWindow(anvil, player, renameText, result == null ? 0 : 1), result);
        event.callEvent();
        anvil.setItem(2, event.getResult());
        return event;
    }
}
