// Stand-in of the Paper API (not the real server): an inventory of numbered slots, with its windows.
package standin;

import net.kyori.adventure.text.Component;
import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.SmithingInventory;
import org.bukkit.inventory.view.AnvilView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** Slots hold copies: what goes in or comes out is never shared with the caller. */
public class InventoryImpl implements Inventory
{
    private final InventoryHolder holder;
    private final Component title;
    private final ItemStack[] slots;
    private final List<HumanEntity> viewers = new ArrayList<>();

    public InventoryImpl(InventoryHolder holder, int size, Component title)
    {
        this.holder = holder;
        this.title = title;
        this.slots = new ItemStack[size];
    }

    public Component title()
    {
        return title;
    }

    @Override
    public int getSize()
    {
        return slots.length;
    }

    @Override
    public ItemStack getItem(int index)
    {
        return slots[index] == null ? null : slots[index].clone();
    }

    @Override
    public void setItem(int index, ItemStack item)
    {
        slots[index] = item == null || item.isEmpty() ? null : item.clone();
    }

    /** Fills similar stacks up to their stack size first, then empty slots; gives back what did not fit. */
    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... items)
    {
        HashMap<Integer, ItemStack> leftOver = new HashMap<>();
        for (int i = 0; i < items.length; i++)
        {
            ItemStack rest = items[i].clone();
            // The cap comes from the item alone; the server also limits each stack to the
            // inventory's own maximum stack size.
            int max = rest.getItemMeta() == null ? 64 : rest.getItemMeta().getMaxStackSize();
            for (int slot = 0; slot < slots.length && rest.getAmount() > 0; slot++)
            {
                // Walks slots in index order and fills the first one that is empty or holds a
                // similar stack below max, so an empty slot ahead of a partial stack is filled
                // before that stack; the server's addItem tops up partial stacks anywhere first
                // and uses empty slots only after that.
                if (slots[slot] == null || slots[slot].isSimilar(rest) && slots[slot].getAmount() < max)
                {
                    int moved = Math.min(rest.getAmount(), max - (slots[slot] == null ? 0 : slots[slot].getAmount()));
                    if (slots[slot] == null)
                        slots[slot] = rest.clone().subtract(rest.getAmount()).add(moved);
                    else
                        slots[slot].add(moved);
                    rest.subtract(moved);
                }
            }
            if (rest.getAmount() > 0)
                leftOver.put(i, rest);
        }
        return leftOver;
    }

    @Override
    public ItemStack[] getContents()
    {
        return Arrays.stream(slots).map(item -> item == null ? null : item.clone()).toArray(ItemStack[]::new);
    }

    @Override
    public void clear()
    {
        Arrays.fill(slots, null);
    }

    /** The live list: opening the inventory adds the viewer. */
    @Override
    public List<HumanEntity> getViewers()
    {
        return viewers;
    }

    @Override
    public InventoryHolder getHolder()
    {
        return holder;
    }

    /** An open window: the top inventory over the player's own. */
    public record View(Inventory getTopInventory, Inventory getBottomInventory, HumanEntity getPlayer) implements InventoryView
    {
    }

    /** Slots: template, equipment, mineral, result. */
    public static final class Smithing extends InventoryImpl implements SmithingInventory
    {
        private final Recipe recipe;

        public Smithing(Recipe recipe)
        {
            super(null, 4, Component.text("Upgrade Gear"));
            this.recipe = recipe;
        }

        @Override
        public ItemStack getInputTemplate()
        {
            return getItem(0);
        }

        @Override
        public void setInputTemplate(ItemStack item)
        {
            setItem(0, item);
        }

        @Override
        public ItemStack getInputEquipment()
        {
            return getItem(1);
        }

        @Override
        public ItemStack getInputMineral()
        {
            return getItem(2);
        }

        @Override
        public Recipe getRecipe()
        {
            return recipe;
        }
    }

    /** Slots: first, second, result. */
    public static final class Anvil extends InventoryImpl implements AnvilInventory
    {
        public Anvil()
        {
            super(null, 3, Component.text("Repair & Name"));
        }

        @Override
        public ItemStack getFirstItem()
        {
            return getItem(0);
        }

        @Override
        public ItemStack getSecondItem()
        {
            return getItem(1);
        }
    }

    public static final class AnvilWindow implements AnvilView
    {
        private final Anvil top;
        private final HumanEntity player;
        private final String renameText;
        private int repairCost;

        public AnvilWindow(Anvil top, HumanEntity player, String renameText, int repairCost)
        {
            this.top = top;
            this.player = player;
            this.renameText = renameText;
            this.repairCost = repairCost;
        }

        @Override
        public AnvilInventory getTopInventory()
        {
            return top;
        }

        @Override
        public Inventory getBottomInventory()
        {
            return player.getInventory();
        }

        @Override
        public HumanEntity getPlayer()
        {
            return player;
        }

        @Override
        public String getRenameText()
        {
            return renameText;
        }

        @Override
        public int getRepairCost()
        {
            return repairCost;
        }

        @Override
        public void setRepairCost(int cost)
        {
            repairCost = cost;
        }
    }
}
