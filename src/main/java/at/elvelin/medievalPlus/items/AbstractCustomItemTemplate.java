package at.elvelin.medievalPlus.items;

import at.elvelin.medievalPlus.MedievalPlus;
import at.elvelin.medievalPlus.items.interfaces.CustomHead;
import at.elvelin.medievalPlus.utils.ItemUtils;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.persistence.PersistentDataType;
import org.jetbrains.annotations.NotNull;

/**
 * Base of every custom item. Subclasses are ServiceLoader providers, so they keep a no-arg
 * constructor. getItem() builds a fresh, deterministic stack on every call.
 */
public abstract class AbstractCustomItemTemplate implements CustomItemTemplate
{
    /**
     * Holds the template's id() on each item it built.
     */
    public static final NamespacedKey ITEM_KEY = new NamespacedKey(MedievalPlus.getPlugin(), "custom_item");
    
    public abstract @NotNull String id();
    
    public abstract @NotNull Component customName();
    
    /**
     * Runs last in getItem(). The default changes nothing.
     */
    protected @NotNull ItemStack configureItem(ItemStack item)
    {
        return item;
    }
    
    /**
     * Stable key of this template, e.g. "medievalplus:totems.joker_totem". Keys allow no upper
     * case, so the id is lower-cased.
     */
    public NamespacedKey key()
    {
        return new NamespacedKey(MedievalPlus.getPlugin(), id().toLowerCase());
    }
    
    /**
     * Reads the configs through lore() and the attribute maps, so it needs the registry to have
     * set them first.
     */
    @Override
    public @NotNull ItemStack getItem()
    {
        ItemStack item = ItemStack.of(material());
        item.editMeta(meta -> {
            // Written here, not in configureItem, because some overrides never call super.
            meta.getPersistentDataContainer().set(ITEM_KEY, PersistentDataType.STRING, id());
            meta.customName(customName().decoration(TextDecoration.ITALIC, false));
            meta.lore(lore());
            // Only player heads can show a texture; a CustomHead of another material keeps its look.
            if (this instanceof CustomHead head && meta instanceof SkullMeta skullMeta)
            {
                ItemStack texturedHead = ItemUtils.createCustomHead("http://textures.minecraft.net/texture/" + head.customHeadTexture());
                skullMeta.setPlayerProfile(((SkullMeta) texturedHead.getItemMeta()).getPlayerProfile());
            }
        });
        return configureItem(item);
    }
}
