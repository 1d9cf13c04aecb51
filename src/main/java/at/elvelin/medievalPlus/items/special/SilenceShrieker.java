/*
 * Defines a custom sculk shrieker item and the listener that brings it to life in the world.
 * Placing it removes the real block and puts three entities in its place: a shrieker block
 * display, a half-size note block display and a clickable interaction entity. All three are tagged
 * with the item id and carry the same persistent key. Right-clicking the interaction silences
 * nearby mobs. Hitting it removes the whole group and may drop the item again. Any creature that
 * spawns within 16 blocks of a tagged display is silenced by the nearest one.
 */
package at.elvelin.medievalPlus.items.special;

import at.elvelin.medievalPlus.MedievalPlus;
import at.elvelin.medievalPlus.items.AbstractCustomItemTemplate;
import at.elvelin.medievalPlus.items.CustomItemRegistry;
import at.elvelin.medievalPlus.mobs.events.SilenceRattler;
import at.elvelin.medievalPlus.utils.ItemUtils;

import com.google.auto.service.AutoService;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.entity.BlockDisplay;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Interaction;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.inventory.ItemRarity;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.util.Transformation;
import org.jetbrains.annotations.NotNull;

@AutoService(AbstractCustomItemTemplate.class)
public class SilenceShrieker extends AbstractCustomItemTemplate implements Listener {
    /**
     * The id returned by id(), also used as the scoreboard tag on every spawned entity.
     */
    public static String ID = "silence_shrieker";
    @Override
    public @NotNull Material material() {
        return Material.SCULK_SHRIEKER;
    }

    @Override
    public @NotNull Component customName() {
        return MiniMessage.miniMessage().deserialize("<bold><gradient:#1e3aff:#4fdfff>Silence </gradient><gradient:#ffffff:#00ffff>Shrieker</gradient></bold>");
    }

    @Override
    public @NotNull List<Component> lore() {
        return ItemUtils.applyDefaultLoreStyle(
                Component.text("Can be used to ").append(Component.text("silence ", NamedTextColor.BLUE)).append(Component.text("nearby mobs.")),
                Component.text("This effect will trigger ").append(Component.text("automatically ", NamedTextColor.YELLOW)),
                Component.text("when a mob spawns nearby.")
        );
    }

    @Override
    public @NotNull String id() {
        return ID;
    }

    /**
     * Sets only the glint and the epic rarity on the item passed in, and returns the same stack.
     */
    @Override
    protected @NotNull ItemStack configureItem(ItemStack item) {
        item.editMeta(meta -> {
            meta.setEnchantmentGlintOverride(true);
            meta.setRarity(ItemRarity.EPIC);
        });

        return item;
    }

    /**
     * Holds a UUID string. On the shrieker display it is the placing player's UUID. On the note
     * display and the interaction it is the shrieker display's UUID, which links the group
     * together for removal.
     */
    private static final NamespacedKey SILENCE_SHRIEKER_KEY = new NamespacedKey(MedievalPlus.getPlugin(), "silence_shrieker");

    @EventHandler
    public void onShriekerPlace(BlockPlaceEvent event) {
        ItemStack item = event.getItemInHand();

        AbstractCustomItemTemplate shriekerTemplate = CustomItemRegistry.getInstance().getTemplateFromItem(item);

        // Placements of any other item, or of items with no registered template, are ignored.
        if (!(shriekerTemplate instanceof SilenceShrieker)) { // Is not our Silence Shrieker
            return;
        }

        Location location = event.getBlockPlaced().getLocation();

        // Setup runs in the spawn callback, so the key, tag and block are set before the display
        // is added to the world.
        BlockDisplay shriekerDisplay = location.getWorld().spawn(location, BlockDisplay.class, display -> {
            display.getPersistentDataContainer().set(SILENCE_SHRIEKER_KEY, PersistentDataType.STRING, event.getPlayer().getUniqueId().toString());
            display.addScoreboardTag(ID);
            display.setBlock(Material.SCULK_SHRIEKER.createBlockData());
            display.customName(customName());
            display.setViewRange(0.5f);
        });

        // Scaled to 0.5 and offset by 0.25 horizontally, the note block spans 0.25 to 0.75 on both
        // axes. Raised by 0.5, it fills the upper half of the block space, centred.
        BlockDisplay silenceDisplay = location.getWorld().spawn(location.clone().add(0.25, 0.5, 0.25), BlockDisplay.class, display -> {
            display.getPersistentDataContainer().set(SILENCE_SHRIEKER_KEY, PersistentDataType.STRING, shriekerDisplay.getUniqueId().toString());
            display.addScoreboardTag(ID);
            display.setBlock(Material.NOTE_BLOCK.createBlockData());

            Transformation transformation = display.getTransformation();
            transformation.getScale().set(0.5);
            display.setTransformation(transformation);

            display.setViewRange(0.25f);
        });

        // The interaction sits at the block centre, because its 1 by 1 hitbox is centred on its
        // position. This makes it cover the whole former block.
        location.getWorld().spawn(location.clone().add(0.5, 0, 0.5), Interaction.class, interaction -> {
            interaction.getPersistentDataContainer().set(SILENCE_SHRIEKER_KEY, PersistentDataType.STRING, shriekerDisplay.getUniqueId().toString());
            interaction.addScoreboardTag(ID);
            interaction.setInteractionHeight(1f);
            interaction.setInteractionWidth(1f);
            interaction.setResponsive(true);

            // Clears the placed block from inside the interaction's spawn callback, so that only
            // the entities remain.
            event.getBlockPlaced().setType(Material.AIR); // The displays replace the placed shrieker block
        });
    }

    @EventHandler
    public void onInteractShrieker(PlayerInteractAtEntityEvent event) {
        if (!(event.getRightClicked() instanceof Interaction interaction)) {
            return;
        }

        if (!interaction.getPersistentDataContainer().has(SILENCE_SHRIEKER_KEY)) {
            return;
        }

        // Sneaking players are let through without triggering the silence.
        if (event.getPlayer().isSneaking()) {
            return;
        }

        interaction.getWorld().playSound(interaction.getLocation(), Sound.BLOCK_SCULK_SENSOR_CLICKING, 1, 0.5f);
        // Plays the click sound and silences mobs within 16 blocks of the interaction.
        SilenceRattler.silenceNearbyMobs(interaction, 16, false);
    }

    @EventHandler
    public void onShriekerRemove(EntityDamageByEntityEvent event) {
        if (!(event.getDamager() instanceof Player player)) {
            return;
        }

        if (!(event.getEntity() instanceof Interaction interaction)) {
            return;
        }

        if (!interaction.getPersistentDataContainer().has(SILENCE_SHRIEKER_KEY)) {
            return;
        }

        // Only a player hitting a tagged interaction gets here. The stored value is still read
        // from its data container after the call.
        interaction.remove();

        String shriekerDisplayId = interaction.getPersistentDataContainer().get(SILENCE_SHRIEKER_KEY, PersistentDataType.STRING);

        // Scans every block display in the world. It removes the display whose own UUID matches,
        // which is the shrieker, and any display that stores that UUID, which is the note block.
        interaction.getWorld().getEntitiesByClass(BlockDisplay.class).stream()
                .filter(display -> display.getUniqueId().toString().equals(shriekerDisplayId) ||
                (display.getPersistentDataContainer().getOrDefault(SILENCE_SHRIEKER_KEY, PersistentDataType.STRING, "")).equals(shriekerDisplayId))
                .forEach(Entity::remove);

        interaction.getWorld().playSound(interaction.getLocation(), Sound.BLOCK_SCULK_SHRIEKER_BREAK, 1, 0.5f);

        // Only players whose game mode is not invulnerable get the item back as a drop.
        if (!player.getGameMode().isInvulnerable()) {
            interaction.getWorld().dropItem(interaction.getLocation(), getItem());
        }
    }

    @EventHandler
    public void onSpawnNearShrieker(CreatureSpawnEvent event) {
        Location spawnLocation = event.getLocation();

        // Both the shrieker and note displays carry the key, so either one within 16 blocks
        // counts.
        Collection<BlockDisplay> nearbyDisplays = spawnLocation.getNearbyEntitiesByType(
                BlockDisplay.class,
                16,
                entity -> entity.getPersistentDataContainer().has(SILENCE_SHRIEKER_KEY)
        );

        if (nearbyDisplays.isEmpty()) {
            return;
        }

        // Sorts by squared distance to the spawned creature and takes the nearest display. The
        // get() call cannot fail because an empty result returned above.
        SilenceRattler.silenceMob(event.getEntity(),
                nearbyDisplays.stream().sorted(Comparator.comparing(display -> event.getEntity().getLocation().distanceSquared(display.getLocation()))).findFirst().get());
    }
}
