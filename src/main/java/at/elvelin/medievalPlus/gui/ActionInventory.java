package at.elvelin.medievalPlus.gui;

import at.elvelin.medievalPlus.MedievalPlus;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A menu whose slots can run actions on click. The menu is the holder of its inventory, so one
 * shared listener finds it; every click while it is open is cancelled.
 */
public abstract class ActionInventory implements InventoryHolder
{
    /** Set once the shared click listener is registered. */
    private static boolean listenerRegistered;
    
    protected Inventory inventory;
    
    private final Map<Integer, SlotAction> actions = new HashMap<>();
    
    /**
     * Calls calculateSize() and then initializeInventory(size, name), both during construction,
     * so subclass field initializers have not run yet.
     */
    protected ActionInventory(Component name)
    {
        initializeInventory(calculateSize(), name);
    }
    
    protected ActionInventory(int size, Component name)
    {
        initializeInventory(size, name);
    }
    
    /**
     * Slot count of the inventory, a multiple of 9. Three rows unless overridden.
     */
    protected int calculateSize()
    {
        return 27;
    }
    
    /**
     * Creates the inventory. Overrides call super first and then fill it.
     */
    protected void initializeInventory(int size, Component inventoryName)
    {
        inventory = Bukkit.createInventory(this, size, inventoryName);
    }
    
    @Override
    public @NotNull Inventory getInventory()
    {
        return inventory;
    }
    
    protected ItemStack getFillItem()
    {
        ItemStack item = ItemStack.of(Material.BLACK_STAINED_GLASS_PANE);
        item.editMeta(meta -> meta.itemName(Component.empty()));
        return item;
    }
    
    protected ItemStack getBackItem()
    {
        ItemStack item = ItemStack.of(Material.ARROW);
        item.editMeta(meta -> meta.itemName(Component.text("Back", NamedTextColor.RED)));
        return item;
    }
    
    /** Puts the fill item into every slot. */
    protected void fillWithFillItem()
    {
        for (int slot = 0; slot < inventory.getSize(); slot++)
        {
            inventory.setItem(slot, getFillItem());
        }
    }
    
    /** Puts a clear glass pane into every empty slot. */
    protected void fillEmptyWithClearFill()
    {
        for (int slot = 0; slot < inventory.getSize(); slot++)
        {
            ItemStack item = inventory.getItem(slot);
            if (item == null || item.isEmpty())
                inventory.setItem(slot, getFillItem().withType(Material.GLASS_PANE));
        }
    }
    
    /**
     * Runs the action when the slot is clicked, then plays the sound to the clicker.
     */
    protected void defineInventoryAction(int slot, Consumer<InventoryClickEvent> action, Sound sound, float volume, float pitch)
    {
        actions.put(slot, new SlotAction(action, sound, volume, pitch));
    }
    
    protected void defineInventoryAction(int slot, Consumer<InventoryClickEvent> action)
    {
        actions.put(slot, new SlotAction(action, null, 0f, 0f));
    }
    
    public void openInventory(Player player)
    {
        if (!listenerRegistered)
        {
            listenerRegistered = true;
            Bukkit.getPluginManager().registerEvents(new ClickListener(), MedievalPlus.getPlugin());
        }
        player.openInventory(inventory);
    }
    
    private record SlotAction(Consumer<InventoryClickEvent> action, @Nullable Sound sound, float volume, float pitch)
    {
    }
    
    /**
     * One listener for all menus. Clicks in the player's own inventory below an open menu are
     * cancelled too, so no item can be moved in or out.
     */
    private static class ClickListener implements Listener
    {
        @EventHandler
        public void onClick(InventoryClickEvent event)
        {
            if (!(event.getInventory().getHolder() instanceof ActionInventory menu)) return;
            event.setCancelled(true);
            
            SlotAction slotAction = menu.actions.get(event.getRawSlot());
            if (slotAction == null) return;
            slotAction.action().accept(event);
            if (slotAction.sound() != null && event.getWhoClicked() instanceof Player player)
                player.playSound(player, slotAction.sound(), slotAction.volume(), slotAction.pitch());
        }
    }
}
