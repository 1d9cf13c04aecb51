/*
 * Runs the horse hoof-plate mechanics as Bukkit event handlers. A player applies a registered hoof
 * item to a tamed horse they own by right-clicking it, and removes it again with shears. Ridden
 * horses wearing registered hooves leave smoke as they move. Hoof items cannot be placed as
 * blocks. Horse boots are refreshed whenever a horse enters a world.
 */
package at.elvelin.medievalPlus.horses;

import at.elvelin.medievalPlus.items.AbstractCustomItemTemplate;
import at.elvelin.medievalPlus.items.CustomItemRegistry;
import at.elvelin.medievalPlus.items.hooves.Hooves;

import com.destroystokyo.paper.event.entity.EntityAddToWorldEvent;

import io.papermc.paper.datacomponent.DataComponentTypes;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.AbstractHorse;
import org.bukkit.entity.Horse;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.persistence.PersistentDataType;

public class HorseListener implements Listener {

    @EventHandler
    public void onHoofEquip(PlayerInteractEntityEvent event) {
        if (!(event.getRightClicked() instanceof Horse horse)) {
            return;
        }
        Player player = event.getPlayer();

        // Only tamed horses qualify, and a horse with a recorded owner only accepts its owner; a
        // tamed horse without an owner is open to anyone.
        if (!horse.isTamed() || (horse.getOwner() != null && !horse.getOwner().equals(player))) {
            return;
        }

        PlayerInventory inventory = player.getInventory();
        ItemStack item = inventory.getItem(event.getHand());

        AbstractCustomItemTemplate template = CustomItemRegistry.getInstance().getTemplateFromItem(item);
        if (!(template instanceof Hooves)) {
            return;
        }

        // An occupied boots slot stops the swap, so an existing plate is never overwritten and
        // lost.
        if (!horse.getEquipment().getBoots().isEmpty()) {
            return;
        }

        // Cancelling stops the click's normal horse interaction so that applying the plate is the
        // only effect.
        event.setCancelled(true);

        horse.getEquipment().setBoots(item);
        horse.getEquipment().setBootsDropChance(1.1f);
        // The held stack is decreased by one and written back to the hand that clicked.
        inventory.setItem(event.getHand(), inventory.getItem(event.getHand()).subtract());

        horse.getWorld().playSound(horse, Sound.BLOCK_ANVIL_PLACE, 1, 1.75f);
        horse.getWorld().spawnParticle(Particle.SMOKE, horse.getLocation(), 30, 0.5, 0.15, 0.5, 0.05);
    }

    /**
     * Shares the interact event with onHoofEquip, but requires shears where equip requires a hoof
     * template, so one click triggers at most one of the two.
     */
    @EventHandler
    public void onHoofUnequip(PlayerInteractEntityEvent event) {
        if (!(event.getRightClicked() instanceof Horse horse)) {
            return;
        }
        Player player = event.getPlayer();

        // A leashed horse is skipped, so this click is left to its normal handling.
        if (horse.isLeashed()) {
            return;
        }

        if (!horse.isTamed() || (horse.getOwner() != null && !horse.getOwner().equals(player))) {
            return;
        }

        PlayerInventory inventory = player.getInventory();
        ItemStack item = inventory.getItem(event.getHand());

        if (item.getType() != Material.SHEARS) {
            return;
        }

        EntityEquipment equipment = horse.getEquipment();
        ItemStack hooves = equipment.getBoots();
        if (hooves.isEmpty()) {
            return;
        }
        // The stored id is matched as text rather than through the registry, so plates whose
        // template no longer resolves can still be sheared off.
        if (!hooves.getPersistentDataContainer().getOrDefault(AbstractCustomItemTemplate.ITEM_KEY, PersistentDataType.STRING, "")
                .contains("Hooves.")) {
            return;
        }

        event.setCancelled(true);

        // The boots slot is cleared before the plate is dropped, so the plate exists only as the
        // dropped item.
        horse.getEquipment().setBoots(ItemStack.empty());
        horse.getWorld().dropItem(horse.getLocation(), hooves);

        horse.getWorld().playSound(horse, Sound.BLOCK_ANVIL_DESTROY, 1, 1.75f);
        horse.getWorld().spawnParticle(Particle.WHITE_SMOKE, horse.getLocation(), 30, 0.5, 0.15, 0.5, 0.1);
    }

    @EventHandler
    public void hoofParticles(PlayerMoveEvent event) {
        // Runs only on ticks divisible by 5, which limits how often particles can spawn from the
        // frequent move events.
        if (Bukkit.getCurrentTick() % 5 != 0) {
            return;
        }

        Player player = event.getPlayer();
        if (!(player.getVehicle() instanceof Horse horse)) {
            return;
        }
        if (!horse.isOnGround()) {
            return;
        }
        ItemStack hooves = horse.getEquipment().getBoots();
        if (hooves.isEmpty()) {
            return;
        }
        AbstractCustomItemTemplate template = CustomItemRegistry.getInstance().getTemplateFromItem(hooves);
        if (!(template instanceof Hooves)) {
            return;
        }

        // A move event with identical positions, such as a pure head turn, produces no particles.
        if (event.getFrom().distanceSquared(event.getTo()) == 0) {
            return;
        }

        // The particle speed grows with the squared step length; a 0.6-block step gives 0.36 / 4 =
        // 0.09.
        horse.getWorld().spawnParticle(Particle.WHITE_SMOKE, horse.getLocation().add(0, 0.1, 0), 10, 0.25, 0., 0.25,
                event.getFrom().distanceSquared(event.getTo()) / 4);
    }

    @EventHandler(ignoreCancelled = true)
    public void onHoofPlace(BlockPlaceEvent event) {
        ItemStack item = event.getItemInHand();
        // Any held item whose custom id contains "Hooves." is refused as a block.
        if (!item.getPersistentDataContainer().getOrDefault(AbstractCustomItemTemplate.ITEM_KEY, PersistentDataType.STRING, "")
                .contains("Hooves.")) {
            return;
        }

        event.setCancelled(true);
    }

    /**
     * Fires for every horse-like entity entering a world and rewrites its boots from the registry,
     * so stored plates follow the current template definition.
     */
    @EventHandler(ignoreCancelled = true)
    public void onHorseCheck(EntityAddToWorldEvent event) {
        if (!(event.getEntity() instanceof AbstractHorse horse)) {
            return;
        }
        EntityEquipment equipment = horse.getEquipment();
        ItemStack boots = equipment.getBoots();
        if (boots == null) {
            return;
        }

        AbstractCustomItemTemplate hooves = CustomItemRegistry.getInstance().getTemplateFromItem(equipment.getBoots());
        // An unresolved id that still marks a hoof plate has its attribute modifiers reset, and is
        // written back so the horse stops getting a bonus from a plate with no template.
        if (hooves == null) {
            if (boots.getPersistentDataContainer().getOrDefault(AbstractCustomItemTemplate.ITEM_KEY, PersistentDataType.STRING, "")
                    .contains("Hooves.")) {
                boots.resetData(DataComponentTypes.ATTRIBUTE_MODIFIERS);
                equipment.setBoots(boots);
            }

            return;
        }

        // A resolved template replaces the boots with a newly built item from that template.
        equipment.setBoots(hooves.getItem());
    }

}
