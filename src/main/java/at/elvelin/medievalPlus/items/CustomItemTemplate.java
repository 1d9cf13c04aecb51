package at.elvelin.medievalPlus.items;

import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

/**
 * A custom item: its material, lore and the finished item. Only this interface declares
 * material(), so the player-head default of items.interfaces.CustomHead stays in effect.
 */
public interface CustomItemTemplate
{
    @NotNull Material material();
    
    /**
     * The item's lore lines. ShieldForgery appends to the ShieldTotem's list, so that one must be
     * mutable.
     */
    List<Component> lore();
    
    /**
     * Returns a fresh, fully configured stack on every call.
     */
    ItemStack getItem();
}
