package at.elvelin.medievalPlus.items;

import at.elvelin.medievalPlus.forgery.ForgeryUpgrade;
import at.elvelin.medievalPlus.items.interfaces.LegacyPlaceholder;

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
 * templates are rebuilt from the current template.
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
     * toLegacy strikes the custom name through, so a struck name marks an item converted on an
     * earlier join.
     */
    private boolean isLegacyAlready(ItemStack item)
    {
        final Component name = item.getItemMeta().customName();
        return name != null && name.hasDecoration(TextDecoration.STRIKETHROUGH);
    }
}
