/*
 * Builds the guide sub-page that lists the plugin's custom items in three category blocks: hoof
 * plates, special totems and all other items except forgery upgrades. calculateSize pulls and
 * sorts the three lists from the item registry and sizes the inventory from them, and
 * initializeInventory then lays them out, so it depends on calculateSize having filled the fields
 * first. Each category row holds an icon in column 0, a coloured pane in column 1 and up to seven
 * entries in columns 2 to 8. Every entry is a copy of the template item with an "Obtained from"
 * lore section, listing the events and mobs that declare its id as a drop.
 */
package at.elvelin.medievalPlus.gui.subpages;

import at.elvelin.medievalPlus.events.EventRegistry;
import at.elvelin.medievalPlus.forgery.ForgeryUpgrade;
import at.elvelin.medievalPlus.gui.ActionInventory;
import at.elvelin.medievalPlus.gui.GUIElement;
import at.elvelin.medievalPlus.gui.MPGuide;
import at.elvelin.medievalPlus.items.AbstractCustomItemTemplate;
import at.elvelin.medievalPlus.items.CustomItemRegistry;
import at.elvelin.medievalPlus.items.ItemSource;
import at.elvelin.medievalPlus.items.hooves.Hooves;
import at.elvelin.medievalPlus.items.totems.SpecialTotem;
import at.elvelin.medievalPlus.mobs.CustomMobRegistry;
import at.elvelin.medievalPlus.utils.ItemUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;

public class UtilityAdditionGuide extends ActionInventory {

    /**
     * Hoof templates sorted by ascending movement bonus, filled by calculateSize.
     */
    private List<Hooves> hooves;
    private List<SpecialTotem> totems;
    /**
     * Every registered template that is not a hoof, forgery upgrade or totem, sorted by id.
     */
    private List<AbstractCustomItemTemplate> specialItems;

    public UtilityAdditionGuide() {
        super(Component.text("Mp Guide",
                NamedTextColor.GOLD));
    }

    @Override
    protected int calculateSize() {
        this.hooves = CustomItemRegistry.getInstance().getAllTemplates()
                .stream().filter(item -> item instanceof Hooves)
                .map(item -> (Hooves) item)
                .sorted(Comparator.comparing(Hooves::movementBonus))
                .toList();
        this.totems = CustomItemRegistry.getInstance().getAllTemplates()
                .stream().filter(item -> item instanceof SpecialTotem)
                .map(item -> (SpecialTotem) item)
                .sorted(Comparator.comparing(SpecialTotem::id))
                .toList();
        this.specialItems = CustomItemRegistry.getInstance().getAllTemplates()
                .stream().filter(item -> !(item instanceof Hooves) &&
                        !(item instanceof ForgeryUpgrade) &&
                        !(item instanceof SpecialTotem))
                .sorted(Comparator.comparing(AbstractCustomItemTemplate::id))
                .toList();
        // One header row plus ceil(n/7) rows per category; for example 5 hooves, 8 totems and no
        // other items give 9 * (1 + 1 + 2 + 0) = 36 slots, and an empty category costs no row.
        return 9 * (1 + Math.ceilDiv(hooves.size(), 7) + Math.ceilDiv(totems.size(), 7) + Math.ceilDiv(specialItems.size(), 7));
    }

    @Override
    protected void initializeInventory(int size, Component inventoryName) {
        super.initializeInventory(size, inventoryName);

        // The whole header row gets filler first, and the back and title items then overwrite
        // slots 8 and 4.
        for (int i = 0; i < 9; i++) {
            this.inventory.setItem(i, getFillItem());
        }

        this.inventory.setItem(8, getBackItem());
        // Clicking the back slot opens a new main guide for the clicking player.
        defineInventoryAction(8, event -> new MPGuide().openInventory((Player) event.getWhoClicked()), Sound.ENTITY_CHICKEN_EGG, 1f, 0.8f);

        this.inventory.setItem(4, getTitleItem());

        int startIndex = 9;

        if (!hooves.isEmpty()) {
            this.inventory.setItem(startIndex, getHoovesItem());
            this.inventory.setItem(startIndex + 1, getFillItem().withType(Material.ORANGE_STAINED_GLASS_PANE));
            for (int i = 0; i < hooves.size(); i++) {
                // Adding 2 per started row of seven skips the icon and pane columns: i = 0 lands
                // at start + 2, i = 6 at start + 8, and i = 7 at start + 4 + 7 = start + 11, which
                // is column 2 of the next row.
                this.inventory.setItem(startIndex + 2 * Math.ceilDiv(i + 1, 7) + i, getItemEntry(hooves.get(i)));
            }

            // Moves to the first slot of the row after the last hoof row, matching the row count
            // used in calculateSize.
            startIndex += Math.ceilDiv(hooves.size(), 7) * 9;
        }

        if (!totems.isEmpty()) {
            this.inventory.setItem(startIndex, getTotemItem());
            int rows = Math.ceilDiv(totems.size(), 7);

            // Puts the lime pane in column 1 of every totem row, not only the first.
            for (int i = 0; i < rows; i++) {
                this.inventory.setItem(startIndex + 1 + (i * 9), getFillItem().withType(Material.LIME_STAINED_GLASS_PANE));
            }
            for (int i = 0; i < totems.size(); i++) {
                this.inventory.setItem(startIndex + 2 * Math.ceilDiv(i + 1, 7) + i, getItemEntry(totems.get(i)));
            }

            startIndex += rows * 9;
        }

        // Being the last block, this needs no startIndex update afterwards.
        if (!specialItems.isEmpty()) {
            this.inventory.setItem(startIndex, getSpecialItem());
            this.inventory.setItem(startIndex + 1, getFillItem().withType(Material.YELLOW_STAINED_GLASS_PANE));
            for (int i = 0; i < specialItems.size(); i++) {
                this.inventory.setItem(startIndex + 2 * Math.ceilDiv(i + 1, 7) + i, getItemEntry(specialItems.get(i)));
            }
        }

        // Any slot left unset, including unused tail columns of partial rows, is filled here.
        fillEmptyWithClearFill();
    }

    private ItemStack getTitleItem() {
        return MPGuide.createUtilityItem();
    }

    private ItemStack getHoovesItem() {
        ItemStack item = ItemStack.of(Material.IRON_BOOTS);
        item.editMeta(meta -> {
            meta.itemName(Component.text("Hoof Plates",
                    NamedTextColor.GOLD).decorate(TextDecoration.BOLD));
            meta.lore(ItemUtils.applyDefaultLoreStyle(Component.text("Can be applied to horses via ").append(Component.keybind("key.use", NamedTextColor.YELLOW)),
                                  Component.text("to increase their ").append(Component.text("speed", NamedTextColor.BLUE)).append(Component.text(".")),
                                  Component.text("Remove them with ").append(Component.text("shears", NamedTextColor.AQUA))));
            meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        });
        return item;
    }

    private ItemStack getTotemItem() {
        ItemStack item = ItemStack.of(Material.TOTEM_OF_UNDYING);
        item.editMeta(meta -> {
            meta.itemName(Component.text("Special Totems",
                    NamedTextColor.GREEN).decorate(TextDecoration.BOLD));
            meta.lore(ItemUtils.applyDefaultLoreStyle(Component.text("Totems with ")
                    .append(Component.text("special ", NamedTextColor.YELLOW))
                    .append(Component.text("on-death effects", NamedTextColor.WHITE))));
        });
        return item;
    }

    private ItemStack getSpecialItem() {
        ItemStack item = ItemStack.of(Material.BEACON);
        item.editMeta(meta -> {
            meta.itemName(Component.text("Unique Items",
                    NamedTextColor.YELLOW).decorate(TextDecoration.BOLD));
        });
        return item;
    }

    /**
     * Returns the template's item with source lore appended, so the hover text shows where the
     * item can be obtained.
     */
    private ItemStack getItemEntry(AbstractCustomItemTemplate template) {
        ItemStack item = template.getItem();

        item.editMeta(meta -> {
            List<Component> lore = meta.lore();
            // Searches events and mobs together and keeps only those that implement ItemSource and
            // list this template's id; each match is then treated as a GUIElement to get its
            // display item.
            List<GUIElement> itemSources = Stream
                    .concat(EventRegistry.getInstance().getEvents().stream(), CustomMobRegistry.getInstance().getAllMobs().stream())
                    .filter(x -> x instanceof ItemSource source && source.sourceItemIds().contains(template.id()))
                    .map(x -> (GUIElement) x)
                    .toList();

            // Items without lore return null here, so a new list is started before the source
            // lines are appended.
            if (lore == null) {
                lore = new ArrayList<>();
            }
            lore.add(Component.empty());
            lore.add(Component.text("Obtained from:", NamedTextColor.GRAY).decoration(TextDecoration.ITALIC, false));
            // No matching event or mob means no active source, so a red notice replaces the list.
            if (itemSources.isEmpty()) {
                lore.addAll(ItemUtils.applyDefaultLoreStyle(Component.text(" All sources have been disabled", NamedTextColor.RED)));
            } else {
                // lore is reassigned above, so the lambda needs this effectively final alias of
                // the same list.
                List<Component> finalLore = lore;
                ItemUtils.buildWrappedLines(
                                 itemSources.stream().map(guiElement ->
                                         Component.text(PlainTextComponentSerializer.plainText().serialize(guiElement.itemRepresentation().effectiveName()), NamedTextColor.BLUE)
                                 ).toList())
                        .forEach(line -> finalLore.addAll(ItemUtils.applyDefaultLoreStyle(Component.space().append(line))));
            }
            meta.lore(lore);
        });
        return item;
    }

}
