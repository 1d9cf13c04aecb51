/*
 * Contract for anything that can be shown in a GUI as an ItemStack.
 */
package at.elvelin.medievalPlus.gui;

import org.bukkit.inventory.ItemStack;

public interface GUIElement {

    ItemStack itemRepresentation();

}
