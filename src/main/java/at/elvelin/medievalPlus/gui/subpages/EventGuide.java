/*
 * Shows all events from the event manager grouped by MpEventType, one block of rows per type,
 * below a header row that holds the title and a back button to the main guide. Types appear in
 * enum order and only if they have events. Each block starts with the type's icon and then a pane,
 * lime for MERCHANT and red otherwise, followed by the events at seven per row. calculateSize
 * loads the events field that initializeInventory later reads, so it has to run first. Both
 * methods use the same seven-per-row rule, so the computed size and the drawn rows line up.
 */
package at.elvelin.medievalPlus.gui.subpages;

import at.elvelin.medievalPlus.events.MedievalEvent;
import at.elvelin.medievalPlus.events.MedievalEventManager;
import at.elvelin.medievalPlus.events.interfaces.MpEventType;
import at.elvelin.medievalPlus.gui.ActionInventory;
import at.elvelin.medievalPlus.gui.MPGuide;

import java.util.Arrays;
import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

import static at.elvelin.medievalPlus.utils.ItemUtils.applyDefaultLoreStyle;
import static at.elvelin.medievalPlus.utils.ItemUtils.createBasicUIItem;
import static at.elvelin.medievalPlus.utils.ItemUtils.createWithBasicName;
import static java.lang.Math.ceilDiv;
import static net.kyori.adventure.text.Component.text;
import static net.kyori.adventure.text.format.NamedTextColor.GOLD;
import static net.kyori.adventure.text.format.NamedTextColor.GREEN;
import static net.kyori.adventure.text.format.NamedTextColor.YELLOW;
import static net.kyori.adventure.text.format.TextDecoration.BOLD;

public class EventGuide extends ActionInventory {

    private List<MedievalEvent> events;

    public EventGuide() {
        super(text("Mp Guide", GOLD));
    }

    @Override
    protected int calculateSize() {
        // Snapshot of the events; initializeInventory draws from this list rather than asking the
        // manager again.
        events = MedievalEventManager.getInstance().getAllEvents().stream().toList();
        // One header row plus ceilDiv(count, 7) rows per type. For example, 3 merchant events and
        // 8 of another type give 9 + 9 + 18 = 36 slots, and a type with no events adds nothing.
        return 9 + Arrays.stream(MpEventType.values())
                .mapToInt(eventType -> Math.toIntExact(events.stream().filter(event -> event.eventType() == eventType).count()))
                .map(i -> ceilDiv(i, 7) * 9)
                .sum();
    }

    @Override
    protected void initializeInventory(int size, Component inventoryName) {
        super.initializeInventory(size, inventoryName);
        for(int i = 0; i < 9; i++) {
            inventory.setItem(i, getFillItem());
        }
        inventory.setItem(8, getBackItem());
        defineInventoryAction(8, event -> new MPGuide().openInventory((Player) event.getWhoClicked()), Sound.ENTITY_CHICKEN_EGG, 1f, 0.8f);
        inventory.setItem(4, getTitleItem());

        List<MpEventType> eventTypes = events.stream().map(MedievalEvent::eventType).distinct().sorted().toList();

        // First row of the current type; a type takes ceilDiv(count, 7) rows, as in calculateSize.
        int row = 1;
        for(int i = 0; i < eventTypes.size(); i++) {
            MpEventType eventType = eventTypes.get(i);

            inventory.setItem(9 * row, createWithBasicName(eventType.icon(), text(eventType.toString())));
            inventory.setItem((9 * row) + 1, getFillItem().withType(eventType == MpEventType.MERCHANT ? Material.LIME_STAINED_GLASS_PANE : Material.RED_STAINED_GLASS_PANE));

            List<MedievalEvent> filteredEvents = events.stream().filter(e -> e.eventType() == eventType).toList();

            // With row r, event 0 goes to 9r + 2 and event 6 to 9r + 8. Event 7 gets 9r + 4 + 7 =
            // 9r + 11, which is column 2 of the next row, so columns 0 and 1 of continuation rows
            // are not set here.
            for(int j = 0; j < filteredEvents.size(); j++) {
                MedievalEvent event = filteredEvents.get(j);
                // Every seven events the next row starts, past its first two columns.
                inventory.setItem((9 * row) + 2 * ceilDiv(j + 1, 7) + j, createBasicUIItem(event.iconType(), event.iconName(), event.iconLore()));
            }
            row += ceilDiv(filteredEvents.size(), 7);
        }
        fillEmptyWithClearFill();
    }

    private ItemStack getTitleItem() {
        ItemStack item = ItemStack.of(Material.WANDERING_TRADER_SPAWN_EGG);
        item.editMeta(meta -> {
            meta.itemName(text("Random Events", GREEN).decorate(BOLD));
            meta.lore(applyDefaultLoreStyle(
                    text("Encounter various ").append(text("events", YELLOW)),
                    text("during your journey ")
            ));
        });
        return item;
    }

}
