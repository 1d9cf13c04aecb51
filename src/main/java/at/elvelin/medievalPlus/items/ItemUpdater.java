package at.elvelin.medievalPlus.items;

import at.elvelin.medievalPlus.forgery.ForgeryUpgrade;
import at.elvelin.medievalPlus.items.interfaces.LegacyPlaceholder;

import io.papermc.paper.datacomponent.DataComponentType;
import io.papermc.paper.datacomponent.DataComponentTypes;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.persistence.PersistentDataType;
import org.jetbrains.annotations.Nullable;

/**
 * Brings the items of a joining player up to date: forged items of disabled forgeries are
 * stripped, items of disabled templates turn into their legacy form, and items of enabled
 * templates are rebuilt from the current template, keeping what the player gave them.
 */
public class ItemUpdater implements Listener
{
    
    @EventHandler
    public void onJoin(PlayerJoinEvent event)
    {
        final PlayerInventory inventory = event.getPlayer().getInventory();
        for (int slot = 0; slot < inventory.getSize(); slot++)
        {
            final ItemStack item = inventory.getItem(slot);
            if (item == null || item.isEmpty()) continue;
            
            final ItemStack updated = updateItem(item);
            if (updated != null) inventory.setItem(slot, updated);
        }
    }
    
    /**
     * Returns the changed stack, or null when nothing changed.
     */
    private @Nullable ItemStack updateItem(ItemStack item)
    {
        // A forged item is only ever stripped, even when it also carries a template id (a forged
        // Shield of Undying).
        if (item.getPersistentDataContainer().has(ForgeryUpgrade.FORGERY_KEY))
            return ForgeryUpgrade.resetLegacyForgeryItem(item) ? item : null;
        
        final String id = item.getPersistentDataContainer().get(AbstractCustomItemTemplate.ITEM_KEY, PersistentDataType.STRING);
        if (id == null) return null;
        
        final CustomItemRegistry registry = CustomItemRegistry.getInstance();
        final AbstractCustomItemTemplate template = registry.get(id);
        if (template != null)
        {
            final ItemStack current = template.getItem();
            current.setAmount(item.getAmount());
            keepData(item, current, DataComponentTypes.ENCHANTMENTS);
            keepData(item, current, DataComponentTypes.DAMAGE);
            keepData(item, current, DataComponentTypes.REPAIR_COST);
            final Component name = item.getData(DataComponentTypes.CUSTOM_NAME);
            if (name != null && !name.equals(current.getData(DataComponentTypes.CUSTOM_NAME)))
                current.setData(DataComponentTypes.CUSTOM_NAME, name);
            return current.isSimilar(item) ? null : current;
        }
        
        for (AbstractCustomItemTemplate legacy : registry.getLegacyTemplates())
        {
            if (legacy.id().equals(id) && legacy instanceof LegacyPlaceholder placeholder && !isLegacyAlready(item))
                return placeholder.toLegacy(item);
        }
        return null;
    }
    
    /**
     * Copies a component the player changed (at the anvil, the enchanting table or by use) onto
     * the rebuilt item.
     */
    private static <T> void keepData(ItemStack from, ItemStack to, DataComponentType.Valued<T> type)
    {
        final T value = from.getData(type);
        if (value != null) to.setData(type, value);
    }
    
    /**
     * toLegacy strikes the custom name through, so a struck name marks an item converted on an
     * earlier join.
     */
    private boolean isLegacyAlready(ItemStack item)
    {
        final Component name = item.getItemMeta().customName();
        return name != null && name.hasDecoration(TextDecoration.STRIKETHROUGH);
    }
}
