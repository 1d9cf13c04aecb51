/*
 * Builds the 27-slot main guide menu with four category icons at slots 10, 12, 14 and 16, each
 * leading to its own sub-guide. Whether a category is enabled is decided from the item, event and
 * mob registries. The result is kept in static flags that every MPGuide shares and that
 * updateMenuEnabledStats computes once. Each icon builder reads those flags to choose between a
 * description and a single red "disabled" line. initializeInventory registers a click action only
 * for enabled categories, so a disabled icon is shown but gets no action. A click opens a new
 * sub-guide for the clicking player and plays a sound chosen for that category.
 */
package at.elvelin.medievalPlus.gui;

import at.elvelin.medievalPlus.events.EventRegistry;
import at.elvelin.medievalPlus.forgery.ForgeryUpgrade;
import at.elvelin.medievalPlus.gui.subpages.EventGuide;
import at.elvelin.medievalPlus.gui.subpages.ForgeryGuide;
import at.elvelin.medievalPlus.gui.subpages.MobGuide;
import at.elvelin.medievalPlus.gui.subpages.UtilityAdditionGuide;
import at.elvelin.medievalPlus.items.CustomItemRegistry;
import at.elvelin.medievalPlus.mobs.CustomMobRegistry;
import at.elvelin.medievalPlus.mobs.evos.MobEvo;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

import static at.elvelin.medievalPlus.utils.ItemUtils.applyDefaultLoreStyle;
import static net.kyori.adventure.text.Component.text;
import static net.kyori.adventure.text.format.NamedTextColor.AQUA;
import static net.kyori.adventure.text.format.NamedTextColor.BLUE;
import static net.kyori.adventure.text.format.NamedTextColor.GOLD;
import static net.kyori.adventure.text.format.NamedTextColor.GREEN;
import static net.kyori.adventure.text.format.NamedTextColor.LIGHT_PURPLE;
import static net.kyori.adventure.text.format.NamedTextColor.RED;
import static net.kyori.adventure.text.format.NamedTextColor.YELLOW;
import static net.kyori.adventure.text.format.TextDecoration.BOLD;
import static org.bukkit.inventory.ItemFlag.HIDE_ATTRIBUTES;

public class MPGuide extends ActionInventory {

    /**
     * Set after the first computation and never reset, so the four flags below are not recomputed
     * and registry changes made later do not show in any guide.
     */
    private static boolean checkedEnabled;
    private static boolean forgeriesEnabled;
    private static boolean utilityEnabled;
    private static boolean eventsEnabled;
    private static boolean mobsEnabled;

    public MPGuide() {
        super(27, text("Mp Guide", GOLD));
    }

    @Override
    protected void initializeInventory(int size, Component inventoryName) {
        super.initializeInventory(size, inventoryName);
        fillWithFillItem();
        // Must run before the icon builders below, because they read the static flags; otherwise,
        // on the first open, the flags would still be false and every category would look
        // disabled.
        updateMenuEnabledStats();
        inventory.setItem(10, createForgeryItem());
        // A disabled category gets no click action, which matches the red lore its icon shows in
        // that case.
        if(forgeriesEnabled) {
            defineInventoryAction(10, event -> new ForgeryGuide().openInventory((Player) event.getWhoClicked()), Sound.BLOCK_ANVIL_PLACE, 0.75f, 1.75f);
        }
        inventory.setItem(12, createUtilityItem());
        if(utilityEnabled) {
            defineInventoryAction(12, event -> new UtilityAdditionGuide().openInventory((Player) event.getWhoClicked()), Sound.ENTITY_HORSE_SADDLE, 1f, 1f);
        }
        inventory.setItem(14, createEventItem());
        if(eventsEnabled) {
            defineInventoryAction(14, event -> new EventGuide().openInventory((Player) event.getWhoClicked()), Sound.ENTITY_WANDERING_TRADER_YES, 0.75f, 0.85f);
        }
        inventory.setItem(16, createMobsItem());
        if(mobsEnabled) {
            defineInventoryAction(16, event -> new MobGuide().openInventory((Player) event.getWhoClicked()), Sound.ENTITY_ZOMBIE_AMBIENT, 0.75f, 0.85f);
        }
    }

    /**
     * Fills the enabled flags from the registries on the first call only. Utility counts as
     * enabled when any template is something other than a ForgeryUpgrade. Mobs count as enabled
     * when any registered mob is a MobEvo. Forgeries and events only need a non-empty list.
     */
    private static void updateMenuEnabledStats() {
        if(checkedEnabled) {
            return;
        }

        checkedEnabled = true;
        forgeriesEnabled = !CustomItemRegistry.getInstance().getAllForgeries().isEmpty();
        utilityEnabled = CustomItemRegistry.getInstance().getAllTemplates().stream().anyMatch(item -> !(item instanceof ForgeryUpgrade));
        eventsEnabled = !EventRegistry.getInstance().getEvents().isEmpty();
        mobsEnabled = CustomMobRegistry.getInstance().getAllMobs().stream().anyMatch(mob -> mob instanceof MobEvo);
    }

    /**
     * When forgeries are enabled, gives the same name and lore as the forgery sub-guide's title
     * item; otherwise a single red line replaces the description.
     */
    private ItemStack createForgeryItem() {
        ItemStack item = ItemStack.of(Material.SMITHING_TABLE);
        item.editMeta(meta -> {
            meta.itemName(text("Forgery Upgrades", YELLOW).decorate(BOLD));

            if(forgeriesEnabled) {
                meta.lore(applyDefaultLoreStyle(
                        text("Mix up the stats of your ").append(text("weapons", RED)),
                        text("using ").append(text("Forging Templates", AQUA)),
                        text("inside the ").append(text("Smithing Table", BLUE))
                ));
            } else {
                meta.lore(applyDefaultLoreStyle(text("✖ All Forgeries have been disabled", RED)));
            }
        });
        return item;
    }

    /**
     * Public and static, so it can be called without building a guide. It reads utilityEnabled,
     * which stays false until updateMenuEnabledStats has run once, and in that case it shows the
     * disabled lore.
     */
    public static ItemStack createUtilityItem() {
        ItemStack item = ItemStack.of(Material.TOTEM_OF_UNDYING);
        item.editMeta(meta -> {
            meta.itemName(text("Special Items & Upgrades", GOLD).decorate(BOLD));

            if(utilityEnabled) {
                meta.lore(applyDefaultLoreStyle(
                        text("Bring ").append(text("power ", YELLOW)).append(text("to your horses")),
                        text("or acquire new ").append(text("special items", GREEN))
                ));
            } else {
                meta.lore(applyDefaultLoreStyle(text("✖ All Utility Upgrades are disabled", RED)));
            }

            meta.addItemFlags(HIDE_ATTRIBUTES);
        });

        return item;
    }

    private ItemStack createEventItem() {
        ItemStack item = ItemStack.of(Material.WANDERING_TRADER_SPAWN_EGG);
        item.editMeta(meta -> {
            meta.itemName(text("Random Events", GREEN).decorate(BOLD));
            if(eventsEnabled) {
                meta.lore(applyDefaultLoreStyle(
                        text("Encounter various ").append(text("events", YELLOW)),
                        text("during your journey ")
                ));
            } else {
                meta.lore(applyDefaultLoreStyle(text("✖ All Events are disabled", RED)));
            }
        });
        return item;
    }

    private ItemStack createMobsItem() {
        ItemStack item = ItemStack.of(Material.ZOMBIE_SPAWN_EGG);
        item.editMeta(meta -> {
            meta.itemName(text("Mob Evolutions", LIGHT_PURPLE).decorate(BOLD));
            if(mobsEnabled) {
                meta.lore(applyDefaultLoreStyle(
                        text("Monsters using ").append(text("forgeries ", BLUE)),
                        text("appear in your world!")
                ));
            } else {
                meta.lore(applyDefaultLoreStyle(text("✖ All Mob Evolutions are disabled", RED)));
            }
        });
        return item;
    }

}
