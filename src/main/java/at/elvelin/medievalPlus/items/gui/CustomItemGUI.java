/*
 * Builds an inventory that shows the item of each registered custom item template. Every slot
 * first gets the fill item, and then the leading slots are overwritten with one template item
 * each, in registry order.
 */
package at.elvelin.medievalPlus.items.gui;

import at.elvelin.medievalPlus.gui.ActionInventory;
import at.elvelin.medievalPlus.items.AbstractCustomItemTemplate;
import at.elvelin.medievalPlus.items.CustomItemRegistry;

import java.util.List;

import net.kyori.adventure.text.Component;

public class CustomItemGUI extends ActionInventory {

    public CustomItemGUI() {
        super(Component.text("Custom Item Overview"));
    }

    @Override
    protected int calculateSize() {
        // Rounds the template count up to whole rows of nine. For example, 10 templates give 2
        // rows, which is 18 slots.
        return Math.ceilDiv(CustomItemRegistry.getInstance().getAllTemplates().size(), 9) * 9;
    }

    @Override
    protected void initializeInventory(int size, Component inventoryName) {
        super.initializeInventory(size, inventoryName);

        for (int i = 0; i < size; i++) {
            inventory.setItem(i, getFillItem());
        }

        List<AbstractCustomItemTemplate> customItems = CustomItemRegistry.getInstance().getAllTemplates().stream().toList();

        for (int i = 0; i < customItems.size(); i++) {
            inventory.setItem(i, customItems.get(i).getItem());
        }
    }

}
