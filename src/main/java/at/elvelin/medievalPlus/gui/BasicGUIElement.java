/*
 * Turns three parts supplied by the implementer into an inventory icon: the default
 * itemRepresentation creates an ItemStack of iconType, then sets iconName as its item name and
 * iconLore as its lore.
 */
package at.elvelin.medievalPlus.gui;

import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public interface BasicGUIElement extends GUIElement {

    Material iconType();

    Component iconName();

    List<Component> iconLore();

    @Override
    default ItemStack itemRepresentation() {
        ItemStack item = ItemStack.of(iconType());
        item.editMeta(meta -> {
            meta.itemName(iconName());
            meta.lore(iconLore());
        });
        return item;
    }

}
