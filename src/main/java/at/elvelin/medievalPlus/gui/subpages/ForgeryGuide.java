/*
 * Shows every registered forgery upgrade in a paged six-row inventory, grouped by the superclass
 * of each forgery's class. calculateSize sorts the forgeries and derives the ordered group list
 * and the page count. updatePage draws at most four groups, one per row in rows 1 to 4, and the
 * bottom row holds the previous and next arrows. The page field is the only state that changes
 * after opening: the arrow actions move it, redraw the groups and then redraw the bar. Each
 * template shown lists in its lore the events and mobs that name its forgery id as a source.
 */
package at.elvelin.medievalPlus.gui.subpages;

import at.elvelin.medievalPlus.events.EventRegistry;
import at.elvelin.medievalPlus.forgery.DefaultForgery;
import at.elvelin.medievalPlus.forgery.ForgerySource;
import at.elvelin.medievalPlus.forgery.ForgeryUpgrade;
import at.elvelin.medievalPlus.forgery.swords.SwordForgery;
import at.elvelin.medievalPlus.gui.ActionInventory;
import at.elvelin.medievalPlus.gui.GUIElement;
import at.elvelin.medievalPlus.gui.MPGuide;
import at.elvelin.medievalPlus.items.CustomItemRegistry;
import at.elvelin.medievalPlus.mobs.CustomMobRegistry;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

import static at.elvelin.medievalPlus.utils.ItemUtils.applyDefaultLoreStyle;
import static at.elvelin.medievalPlus.utils.ItemUtils.buildWrappedLines;
import static net.kyori.adventure.text.Component.empty;
import static net.kyori.adventure.text.Component.space;
import static net.kyori.adventure.text.Component.text;
import static net.kyori.adventure.text.format.NamedTextColor.AQUA;
import static net.kyori.adventure.text.format.NamedTextColor.BLUE;
import static net.kyori.adventure.text.format.NamedTextColor.GOLD;
import static net.kyori.adventure.text.format.NamedTextColor.GRAY;
import static net.kyori.adventure.text.format.NamedTextColor.RED;
import static net.kyori.adventure.text.format.NamedTextColor.YELLOW;
import static net.kyori.adventure.text.format.TextDecoration.BOLD;
import static net.kyori.adventure.text.format.TextDecoration.ITALIC;
import static org.bukkit.inventory.ItemFlag.HIDE_ATTRIBUTES;

public class ForgeryGuide extends ActionInventory {

    /**
     * Sorted by forgeryName, so each group lists its templates alphabetically and takes its icon
     * from the alphabetically first one.
     */
    private List<ForgeryUpgrade> forgeries;
    private List<? extends Class<?>> superForgeries;
    /**
     * Zero-based index of the page shown. Only the arrow actions change it, and they never move it
     * below 0 or past pageCount - 1.
     */
    private int page;
    private int pageCount;

    public ForgeryGuide() {
        super(text("Mp Guide", GOLD));
    }

    @Override
    protected int calculateSize() {
        forgeries = CustomItemRegistry.getInstance().getAllForgeries().stream()
                .sorted(Comparator.comparing(ForgeryUpgrade::forgeryName))
                .toList();
        // Group order comes from the first forgery of each superclass in this sort. Forgeries that
        // are not DefaultForgery come first, SwordForgery ones first among those, and the rest
        // follow by forgeryGroup; distinct keeps that first-seen order.
        superForgeries = forgeries.stream()
                .sorted(
                        Comparator.comparing((ForgeryUpgrade f) -> f instanceof DefaultForgery)
                                .thenComparing(f -> !(f instanceof SwordForgery))
                                .thenComparing(ForgeryUpgrade::forgeryGroup)
                ).map(forgery -> forgery.getClass().getSuperclass()).distinct().toList();
        // Four groups per page, e.g. 8 groups give 2 pages.
        pageCount = Math.ceilDiv(superForgeries.size(), 4);
        // Always six rows: the pages and the bottom bar write up to slot 53.
        return 54;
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

        // Order matters: the bar is drawn over what updatePage leaves in the bottom row.
        updatePage();
        createBottomBar();
    }

    private void updatePage() {
        // Reset the content area before drawing the groups of the current page
        for(int i = 9; i < inventory.getSize() || i < 45; i++) {
            inventory.setItem(i, getFillItem().withType(Material.LIGHT_GRAY_STAINED_GLASS_PANE));
        }
        // Page n shows groups 4n to 4n + 3. groupsOnPage is how many of those exist, e.g. with 6
        // groups, page 1 shows 2.
        int startIndex = page * 4;
        int groupsOnPage = Math.min(4, superForgeries.size() - startIndex);

        for(int groupIndex = 0; groupIndex < groupsOnPage; groupIndex++) {
            Class<?> superForgery = superForgeries.get(startIndex + groupIndex);

            List<ForgeryUpgrade> connectedForgeries = forgeries.stream()
                    .filter(forgery -> forgery.getClass().getSuperclass().equals(superForgery))
                    .toList();
            // Never empty, because every key in superForgeries came from some forgery in this
            // list.
            ForgeryUpgrade firstForgery = connectedForgeries.getFirst();

            // Group g sits in row g + 1: its icon is in column 0, a light-blue divider in column
            // 1, and its templates start at column 2.
            inventory.setItem(9 * (groupIndex + 1), getForgeryGroupItem(firstForgery));
            inventory.setItem((9 * (groupIndex + 1)) + 1, getFillItem().withType(Material.LIGHT_BLUE_STAINED_GLASS_PANE));

            for(int j = 0; j < connectedForgeries.size(); j++) {
                int slot = (9 * (groupIndex + 1)) + 2 + j;
                inventory.setItem(slot, getForgeryTemplate(connectedForgeries.get(j)));
            }
        }
        fillEmptyWithClearFill();
    }

    private final int nextPageIndex = 53;
    private final int prevPageIndex = 45;

    /**
     * Draws the arrows once, then registers both actions on the fixed slots 45 and 53. The actions
     * stay registered even when an arrow is hidden, so each one checks the page bounds itself.
     */
    private void createBottomBar() {
        updateBottomBar();

        defineInventoryAction(prevPageIndex, event -> {
            if(page <= 0) {
                return;
            }
            page--;
            updatePage();
            updateBottomBar();

            // The sound plays only when the clicker is a Player; the page changes either way.
            if(event.getWhoClicked() instanceof Player player) {
                player.playSound(player, Sound.ENTITY_CHICKEN_EGG, 1, 1);
            }
        });

        defineInventoryAction(nextPageIndex, event -> {
            // For example, with 3 pages a click while on page 2 does nothing.
            if(page >= pageCount - 1) {
                return;
            }

            page++;
            updatePage();
            updateBottomBar();

            if(event.getWhoClicked() instanceof Player player) {
                player.playSound(player, Sound.ENTITY_CHICKEN_EGG, 1, 1);
            }
        });
    }

    private void updateBottomBar() {
        // No pages means no forgeries; the bottom row then keeps the light-grey panes that
        // updatePage painted.
        if(pageCount <= 0) {
            return;
        }

        // Plain fill goes down first, so an arrow that no longer applies disappears, for example
        // Previous after returning to page 0.
        for(int i = prevPageIndex; i <= nextPageIndex; i++)
            inventory.setItem(i, getFillItem());

        if(page > 0) {
            ItemStack prevItem = ItemStack.of(Material.ARROW);
            prevItem.editMeta(meta -> meta.itemName(text("Previous Page")));
            inventory.setItem(prevPageIndex, prevItem);
        }

        if(page < pageCount - 1) {
            ItemStack nextItem = ItemStack.of(Material.ARROW);
            nextItem.editMeta(meta -> meta.itemName(text("Next Page")));
            inventory.setItem(nextPageIndex, nextItem);
        }
    }

    private ItemStack getTitleItem() {
        ItemStack item = ItemStack.of(Material.SMITHING_TABLE);
        item.editMeta(meta -> {
            meta.itemName(text("Forgery Upgrades", YELLOW).decorate(BOLD));
            meta.lore(applyDefaultLoreStyle(
                    text("Mix up the stats of your ").append(text("weapons", RED)),
                    text("using ").append(text("Forging Templates", AQUA)),
                    text("inside the ").append(text("Smithing Table", BLUE))
            ));
        });
        return item;
    }

    /**
     * Group icon built from one representative forgery, using its default item type, its group
     * name and its group description.
     */
    private ItemStack getForgeryGroupItem(ForgeryUpgrade forgery) {
        ItemStack item = ItemStack.of(forgery.defaultItemType());
        item.editMeta(meta -> {
            meta.itemName(text(forgery.forgeryGroup(), AQUA).decorate(BOLD));
            meta.lore(forgery.groupDescription());
            meta.addItemFlags(HIDE_ATTRIBUTES);
        });

        return item;
    }

    /**
     * Starts from the forgery's own item and appends to its existing lore a blank line, an
     * "Obtained from:" heading and the names of the sources.
     */
    private ItemStack getForgeryTemplate(ForgeryUpgrade forgery) {
        ItemStack item = forgery.getItem();
        item.editMeta(meta -> {
            List<Component> lore = meta.lore();
            // Sources are the events and mobs that implement ForgerySource and list this forgery's
            // id; each one is then used through its GUIElement icon.
            List<GUIElement> forgerySources = Stream.concat(
                            EventRegistry.getInstance().getEvents().stream(),
                            CustomMobRegistry.getInstance().getAllMobs().stream()
                    ).filter(x -> x instanceof ForgerySource source && source.sourceForgeryIds().contains(forgery.forgeryId()))
                    .map(x -> (GUIElement) x)
                    .toList();

            lore.add(empty());
            lore.add(text("Obtained from:", GRAY).decoration(ITALIC, false));
            if(forgerySources.isEmpty()) {
                lore.addAll(applyDefaultLoreStyle(
                    text(" All sources have been disabled", RED)
                ));
            } else {
                // Each source name is the plain text of its icon's effective name, recoloured
                // blue. The list goes through buildWrappedLines, and each resulting line is
                // indented by one space and given the default lore style.
                buildWrappedLines(
                        forgerySources.stream()
                                .map(guiElement -> text(PlainTextComponentSerializer.plainText().serialize(guiElement.itemRepresentation().effectiveName()), BLUE))
                                .toList()
                ).forEach(line -> lore.addAll(
                    applyDefaultLoreStyle(
                        space().append(line)
                    )
                ));
            }

            meta.lore(lore);
        });

        return item;
    }

}
