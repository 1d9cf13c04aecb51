/*
 * Turns a spawned vindicator into a thief. It gets a custom head, the first dagger forgery found
 * in the item registry applied to an iron sword, and an off-hand bundle filled from randomly
 * chosen village loot tables. configureMob drives the setup and calls generateLootBundle with the
 * mob's own location and entity, so the loot is rolled where the mob stands. The list of village
 * tables is built once when the class loads and is shared by every thief. Speed is raised and
 * attack damage lowered on the base attribute values.
 */
package at.elvelin.medievalPlus.mobs.events;

import at.elvelin.medievalPlus.forgery.swords.DaggerForgery;
import at.elvelin.medievalPlus.items.CustomItemRegistry;
import at.elvelin.medievalPlus.mobs.MedievalMob;
import at.elvelin.medievalPlus.utils.ItemUtils;

import com.google.auto.service.AutoService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Random;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Vindicator;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BundleMeta;
import org.bukkit.loot.LootContext;
import org.bukkit.loot.LootTable;
import org.bukkit.loot.LootTables;
import org.jetbrains.annotations.NotNull;

@AutoService(MedievalMob.class)
public class Thief implements MedievalMob<Vindicator> {
    public static final String ID = "thief";

    @Override
    public String id() {
        return ID;
    }


    @SuppressWarnings("UnstableApiUsage")
    @Override
    public @NotNull Class<Vindicator> entityClazz() {
        return Vindicator.class;
    }

    @Override
    public @NotNull Vindicator configureMob(Vindicator mob) {
        EntityEquipment equipment = mob.getEquipment();
        // The head gets a drop chance of 0 below, so it never drops. The dagger step that follows
        // changes the main hand only when a DaggerForgery is registered; otherwise the vindicator
        // keeps its current weapon.
        equipment.setHelmet(ItemUtils.createCustomHead("http://textures.minecraft.net/texture/32a7800df2c14b56092cfc539421435f7c74626d34e6ce74d73d430216d5f8fc"));
        //apply forgery
        CustomItemRegistry.getInstance().getAllForgeries().stream()
                .filter(forgery -> forgery instanceof DaggerForgery)
                .findFirst()
                .ifPresent(daggerUpgrade ->
                        equipment.setItemInMainHand(daggerUpgrade.applyForgery(ItemStack.of(Material.IRON_SWORD))));
        // The bundle is rolled at the mob's location, with the mob as the looted entity.
        equipment.setItemInOffHand(generateLootBundle(mob.getLocation(), mob));
        equipment.setHelmetDropChance(0f);
        // The forged sword drops 20% of the time and the loot bundle 50%.
        equipment.setItemInMainHandDropChance(0.2f);
        equipment.setItemInOffHandDropChance(0.5f);
        //set movement speed
        AttributeInstance movementSpeed = mob.getAttribute(Attribute.MOVEMENT_SPEED);
        // Multiplies the current base value, so a base of 0.35 becomes 0.42.
        movementSpeed.setBaseValue(movementSpeed.getBaseValue() * 1.2);

        AttributeInstance attackDamage = mob.getAttribute(Attribute.ATTACK_DAMAGE);
        // Subtracts a flat 5 from the base, so a base of 10 becomes 5.
        attackDamage.setBaseValue(attackDamage.getBaseValue() - 5.0);
        return mob;
    }

    /**
     * Keeps the loot tables whose key path contains "village" but not "villager", so tables named
     * after villagers are left out.
     */
    private static final List<LootTables> villageLootTables = Arrays.stream(LootTables.values())
            .filter(lootTable -> lootTable.key().value().contains("village") && !lootTable.key().value().contains("villager"))
            .toList();

    /**
     * Returns a single emerald when no village table matched. Otherwise it returns a bundle filled
     * in place through editMeta.
     */
    private ItemStack generateLootBundle(Location location, LivingEntity entity) {
        if (villageLootTables.isEmpty())
            return ItemStack.of(Material.EMERALD);

        ItemStack bundle = ItemStack.of(Material.BUNDLE);
        bundle.editMeta(meta -> {
            BundleMeta bundleMeta = (BundleMeta) meta;
            // Math.random() lies in [0,1), so the value lies in [3,5) and truncates to 3 or 4
            // draws.
            int draws = (int) (Math.random() * 2 + 3);

            for (int i = 0; i < draws; i++) {
                // Each draw picks a table uniformly at random, and the same table can come up more
                // than once.
                LootTable randomTable = villageLootTables.get((int) (Math.random() * villageLootTables.size())).getLootTable();
                // A new Random is created for every draw, and the context carries the location and
                // the looted entity.
                Collection<ItemStack> loot = randomTable.populateLoot(new Random(), new LootContext.Builder(location).lootedEntity(entity).build());

                for (ItemStack drop : loot) {
                    // The limit counts summed stack amounts, not stacks. With 60 items already
                    // held, a drop of 5 gives 65, which ends the filling.
                    int bundleSize = bundleMeta.getItems().stream().mapToInt(ItemStack::getAmount).sum();
                    // Once the bundle's items and the drop would pass 64, this return leaves the
                    // whole editMeta lambda, so every remaining drop and draw is abandoned, not
                    // only this one.
                    if (bundleSize + drop.getAmount() > 64)
                        return;

                    // Looks for a stored stack that matches the drop in everything except amount.
                    Optional<ItemStack> optionalExistingDrop = bundleMeta.getItems()
                            .stream()
                            .filter(item -> item.isSimilar(drop))
                            .findFirst();
                    if (optionalExistingDrop.isPresent()) {
                        // Copies the list so the matching stack can be taken out, then re-adds
                        // that stack with the drop's amount added. This way a similar drop merges
                        // into the existing entry instead of becoming a second one.
                        List<ItemStack> bundleItems = new ArrayList<>(bundleMeta.getItems());
                        ItemStack existingItem = optionalExistingDrop.get();

                        bundleItems.remove(existingItem);
                        bundleMeta.setItems(bundleItems);
                        bundleMeta.addItem(existingItem.add(drop.getAmount()));
                    } else {
                        // Drops that match nothing in the bundle go in as new entries.
                        bundleMeta.addItem(drop);
                    }
                }
            }
        });

        return bundle;
    }
}
