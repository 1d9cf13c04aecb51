/*
 * Lists each registered mob that is a MobEvo, one icon per slot starting at slot 9. Above them is
 * a header row with the title at slot 4 and a back button to the main guide at slot 8.
 * calculateSize collects the evos that initializeInventory later places, so it has to run first.
 */
package at.elvelin.medievalPlus.gui.subpages;

import at.elvelin.medievalPlus.gui.ActionInventory;
import at.elvelin.medievalPlus.gui.MPGuide;
import at.elvelin.medievalPlus.mobs.CustomMobRegistry;
import at.elvelin.medievalPlus.mobs.evos.MobEvo;

import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

import static at.elvelin.medievalPlus.utils.ItemUtils.applyDefaultLoreStyle;
import static net.kyori.adventure.text.Component.text;
import static net.kyori.adventure.text.format.NamedTextColor.BLUE;
import static net.kyori.adventure.text.format.NamedTextColor.GOLD;
import static net.kyori.adventure.text.format.NamedTextColor.LIGHT_PURPLE;
import static net.kyori.adventure.text.format.TextDecoration.BOLD;

public class MobGuide extends ActionInventory {

    private List<MobEvo> evos;

    public MobGuide() {
        super(text("Mp Guide", GOLD));
    }

    @Override
    protected int calculateSize() {
        evos = CustomMobRegistry.getInstance().getAllMobs().stream().filter(mob -> mob instanceof MobEvo).map(mob -> (MobEvo) mob).toList();
        // A header row plus one row per nine evos, with at least one such row. Java division
        // truncates toward zero, so 0 evos give -1 / 9 = 0 and 18 slots, 9 evos give 18 slots and
        // 10 evos give 27.
        return 18 + (((evos.size() - 1) / 9) * 9);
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

        for(int i = 0; i < evos.size(); i++) {
            MobEvo evo = evos.get(i);
            // Slots follow list order with no gaps, so evo 9 starts the third row at slot 18.
            inventory.setItem(9 + i, evo.itemRepresentation());
        }
        fillEmptyWithClearFill();
    }

    private ItemStack getTitleItem() {
        ItemStack item = ItemStack.of(Material.ZOMBIE_SPAWN_EGG);
        item.editMeta(meta -> {
            meta.itemName(text("Mob Evolutions", LIGHT_PURPLE).decorate(BOLD));
            meta.lore(applyDefaultLoreStyle(
                    text("Monsters using ").append(text("forgeries ", BLUE)),
                    text("appear in your world!")
            ));
        });
        return item;
    }

}
