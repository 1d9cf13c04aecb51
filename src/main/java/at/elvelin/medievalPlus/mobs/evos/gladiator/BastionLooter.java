/*
 * Builds a yellow bundle filled from a randomly chosen vanilla bastion loot table, for mobs that
 * carry it in the off hand. The list of bastion tables is computed once when the interface is
 * initialised. generateBastionLootBundle rolls one of those tables at the mob's location and
 * merges drops into equal stacks already in the bundle. It stops before the bundle's total item
 * count would pass 64, and with a one-in-two chance it appends the item of a random ShovelForgery.
 * Implementers need nothing beyond the default method.
 */
package at.elvelin.medievalPlus.mobs.evos.gladiator;

import at.elvelin.medievalPlus.forgery.ForgeryUpgrade;
import at.elvelin.medievalPlus.forgery.shovel.ShovelForgery;
import at.elvelin.medievalPlus.items.CustomItemRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Random;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BundleMeta;
import org.bukkit.loot.LootContext;
import org.bukkit.loot.LootTable;
import org.bukkit.loot.LootTables;

public interface BastionLooter {

    /**
     * Interface fields are implicitly static and final, so this filter over every LootTables
     * constant runs once and all implementers share the result.
     */
    List<LootTables> bastionLootTables =  Arrays.stream(LootTables.values())
            .filter(lootTable -> lootTable.key().value().contains("bastion"))
            .toList();

    default ItemStack generateBastionLootBundle(Location location, LivingEntity entity) {
        // With no bastion table available, the caller gets a plain gold ingot instead of a bundle.
        if(bastionLootTables.isEmpty()) return ItemStack.of(Material.GOLD_INGOT);
        ItemStack bundle = ItemStack.of(Material.YELLOW_BUNDLE);
        bundle.editMeta(meta-> {
            BundleMeta bundleMeta = (BundleMeta)meta;
            int draws = 1;
            for(int i = 0; i < draws; i++) {
                // Math.random() is below 1, so the index runs from 0 to size minus 1.
                LootTable randomTable = bastionLootTables.get((int)(Math.random()*(bastionLootTables.size()))).getLootTable();
                Collection<ItemStack> loot = randomTable.populateLoot(new Random(), new LootContext.Builder(location)
                        .lootedEntity(entity).build());
                for(ItemStack drop: loot) {
                    int bundleSize = bundleMeta.getItems().stream().mapToInt(ItemStack::getAmount).sum();
                    if(bundleSize + drop.getAmount() > 64) {
                        // This returns from the whole editMeta lambda, not just the inner loop, so
                        // the remaining drops and the forgery roll below are skipped. Example: 60
                        // items held plus a drop of 5 gives 65, which is over 64, so filling ends.
                        return;
                    }
                    // Merge into an existing similar stack instead of adding a new entry
                    Optional<ItemStack> optionalExistingDrop = bundleMeta.getItems().stream()
                            .filter(item-> item.isSimilar(drop)).findFirst();
                    if(optionalExistingDrop.isPresent()) {
                        // The list is copied because it is rewritten through setItems. The merged
                        // stack is then re-added at the end with its amount raised by the drop's
                        // amount.
                        List<ItemStack> bundleItems = new ArrayList<>(bundleMeta.getItems());
                        ItemStack existingItem = optionalExistingDrop.get();
                        bundleItems.remove(existingItem);
                        bundleMeta.setItems(bundleItems);
                        bundleMeta.addItem(existingItem.add(drop.getAmount()));
                    } else {
                        bundleMeta.addItem(drop);
                    }
                }
            }
            // The forgery item is added after the loot loop, so it is not part of the 64-item
            // check.
            if(Math.random() < 0.5) {
                List<ForgeryUpgrade> lanceForgeries = CustomItemRegistry.getInstance().getAllForgeries().stream()
                        .filter(forgery-> forgery instanceof ShovelForgery).toList();
                if(!lanceForgeries.isEmpty()) {
                    ForgeryUpgrade randomForgery = lanceForgeries.get((int) (Math.random() * lanceForgeries.size()));
                    bundleMeta.addItem(randomForgery.getItem());
                }
            }
        });
        return bundle;
    }
}
