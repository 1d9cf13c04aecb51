/*
 * Checks the silence shrieker, a placeable item that spawns no block. Placing it as a player
 * spawns a sculk-shrieker display, a half-size note-block display and an interaction, all tagged
 * silence_shrieker. The shrieker display stores the placer's UUID, and the note display and the
 * interaction store the shrieker display's UUID. Right-clicking the interaction silences nearby
 * mobs. A mob that spawns near either display is silenced and marked with that display's UUID.
 * Hitting the interaction removes all three parts, and outside creative mode it also drops the
 * item.
 */
package at.elvelin.medievalPlus;

import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.block.Block;
import org.bukkit.entity.BlockDisplay;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Horse;
import org.bukkit.entity.Interaction;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;
import standin.Host;
import standin.Worlds;

import java.util.List;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The silence shrieker is placed as two displays and an interaction, silences nearby
 * mobs on right-click and every mob that spawns near it, and is picked up by hitting it.
 */
class UtilityShriekerTest extends ServerTest
{
    /**
     * Under this key the shrieker display holds the placer's UUID, while the note display and the
     * interaction hold the shrieker display's UUID.
     */
    private static final NamespacedKey SHRIEKER = new NamespacedKey("medievalplus", "silence_shrieker");
    /**
     * Stored on a silenced mob; it names the entity that silenced it, either an interaction or a
     * display.
     */
    private static final NamespacedKey SILENCED = new NamespacedKey("medievalplus", "silence_rattler_silenced");

    private static String key(Entity entity, NamespacedKey key)
    {
        return entity.getPersistentDataContainer().get(key, PersistentDataType.STRING);
    }

    private static Location at(double x, double y, double z)
    {
        return new Location(Worlds.overworld(), x, y, z);
    }

    /** The player places the held item at x 4, z; returns the interactions in the world. */
    private List<Interaction> place(Player player, ItemStack item, int z)
    {
        player.getInventory().setItemInMainHand(item);
        Host.placeBlock(player, Worlds.overworld().getBlockAt(4, Worlds.GROUND_Y, z), EquipmentSlot.HAND);
        // Returns every interaction in the world, not just the new one, so after a second
        // placement the new interaction is at index 1.
        return List.copyOf(Worlds.overworld().getEntitiesByClass(Interaction.class));
    }

    private Zombie zombie(double x)
    {
        return Worlds.overworld().spawn(at(x, Worlds.GROUND_Y, 0.5), Zombie.class, zombie -> { });
    }

    private List<BlockDisplay> displays()
    {
        // Copied in world order; the tests take index 0 as the shrieker display and index 1 as the
        // note, per placement.
        return List.copyOf(Worlds.overworld().getEntitiesByClass(BlockDisplay.class));
    }

    @Test
    void placingTheShriekerSpawnsTwoDisplaysAndAnInteraction() throws Exception
    {
        Player steve = join("Steve");
        Interaction interaction = place(steve, item("silence_shrieker"), 0).getFirst();

        assertEquals(Material.AIR, Worlds.overworld().getBlockAt(4, Worlds.GROUND_Y, 0).getType());
        assertTrue(steve.getInventory().getItemInMainHand().isEmpty());
        BlockDisplay shrieker = displays().get(0);
        BlockDisplay note = displays().get(1);
        assertEquals(at(4, 64, 0), shrieker.getLocation());
        assertEquals(steve.getUniqueId().toString(), key(shrieker, SHRIEKER));
        assertEquals(Material.SCULK_SHRIEKER, shrieker.getBlock().getMaterial());
        assertEquals("Silence Shrieker", PlainTextComponentSerializer.plainText().serialize(shrieker.customName()));
        assertEquals(0.5f, shrieker.getViewRange());

        // The note display's corner is at 4.25 and 0.25 and its scale is 0.5, so it spans 4.25 to
        // 4.75 and is centred on the block, half a block up.
        assertEquals(at(4.25, 64.5, 0.25), note.getLocation());
        assertEquals(Material.NOTE_BLOCK, note.getBlock().getMaterial());
        assertEquals(new Vector3f(0.5f), note.getTransformation().getScale());
        assertEquals(0.25f, note.getViewRange());

        assertEquals(at(4.5, 64, 0.5), interaction.getLocation());
        assertEquals(1f, interaction.getInteractionWidth());
        assertEquals(1f, interaction.getInteractionHeight());
        assertTrue(interaction.isResponsive());
        for (Entity linked : List.of(note, interaction))
            assertEquals(shrieker.getUniqueId().toString(), key(linked, SHRIEKER));
        for (Entity part : List.of(shrieker, note, interaction))
            assertEquals(Set.of("silence_shrieker"), part.getScoreboardTags());

        // A plain sculk shrieker is placed as an ordinary block and adds no interaction or
        // display.
        assertEquals(1, place(steve, ItemStack.of(Material.SCULK_SHRIEKER), 8).size());
        assertEquals(Material.SCULK_SHRIEKER, Worlds.overworld().getBlockAt(4, Worlds.GROUND_Y, 8).getType());
        assertEquals(2, displays().size());
    }

    @Test
    void rightClickingTheShriekerSilencesMobsWithinSixteenBlocks() throws Exception
    {
        Player steve = join("Steve");
        Zombie near = zombie(10.5);
        Horse horse = Worlds.overworld().spawn(at(0.5, Worlds.GROUND_Y, 6.5), Horse.class, h -> { });
        Zombie far = zombie(24.5);
        Interaction interaction = place(steve, item("silence_shrieker"), 0).getFirst();

        // Sneaking makes the right-click do nothing: no mob is silenced and no sound plays.
        Host.sneak(steve, true);
        Host.interactEntity(steve, interaction, EquipmentSlot.HAND);
        assertFalse(near.isSilent());
        assertTrue(sounds().isEmpty());

        Host.sneak(steve, false);
        Host.interactEntity(steve, interaction, EquipmentSlot.HAND);
        assertEquals(List.of("minecraft:block.sculk_sensor.clicking at world 4.50 64.00 0.50 volume 1.0 pitch 0.5"), sounds());
        // The near zombie is 6 blocks from the interaction at x 4.5, and the horse is about 7.2
        // blocks away (dx 4, dz 6). Both are silenced, given no potion effect and marked with the
        // interaction's UUID.
        for (LivingEntity silenced : List.<LivingEntity>of(near, horse))
        {
            assertTrue(silenced.isSilent());
            assertEquals(interaction.getUniqueId().toString(), key(silenced, SILENCED));
            assertTrue(silenced.getActivePotionEffects().isEmpty());
        }
        assertNull(near.getTarget());
        // The far zombie is 20 blocks away, beyond the sixteen-block radius. The player who clicks
        // is never silenced.
        assertFalse(far.isSilent());
        assertFalse(steve.isSilent());
    }

    @Test
    void hittingTheShriekerPicksItUp() throws Exception
    {
        Player steve = join("Steve");
        Interaction first = place(steve, item("silence_shrieker"), 0).getFirst();
        Interaction second = place(steve, item("silence_shrieker"), 8).get(1);
        // The second shrieker's two displays, captured so the test can check that breaking the
        // first leaves them in place.
        List<BlockDisplay> secondParts = displays().subList(2, 4);

        Host.attack(steve, first, false);
        assertFalse(first.isValid());
        assertEquals(secondParts, displays());
        // The break sound and the drop are both at the interaction's location, 4.50 64.00 0.50.
        assertEquals(List.of("minecraft:block.sculk_shrieker.break at world 4.50 64.00 0.50 volume 1.0 pitch 0.5"), sounds());
        Item drop = Worlds.overworld().getEntitiesByClass(Item.class).iterator().next();
        assertTrue(drop.getItemStack().isSimilar(item("silence_shrieker")));
        assertEquals(first.getLocation(), drop.getLocation());

        // In creative mode the hit still removes every part, but it adds no drop, so the item
        // count stays at one.
        steve.setGameMode(GameMode.CREATIVE);
        Host.attack(steve, second, false);
        assertFalse(second.isValid());
        assertTrue(displays().isEmpty());
        assertEquals(1, Worlds.overworld().getEntitiesByClass(Item.class).size());
    }

    @Test
    void mobsSpawningNearTheShriekerAreSilencedByTheNearestDisplay() throws Exception
    {
        Player steve = join("Steve");
        place(steve, item("silence_shrieker"), 0);
        BlockDisplay shrieker = displays().get(0);
        BlockDisplay note = displays().get(1);

        // The west zombie at x -1 is about 5.02 from the shrieker display at 4, 0 and about 5.26
        // from the note at 4.25, 0.25, so the shrieker display marks it. The east zombie at 9.5 is
        // nearer the note (about 5.28) than the shrieker display (about 5.52).
        Zombie west = zombie(-1);
        Zombie east = zombie(9.5);
        Zombie far = zombie(24.5);
        assertTrue(west.isSilent() && east.isSilent());
        assertEquals(shrieker.getUniqueId().toString(), key(west, SILENCED));
        assertEquals(note.getUniqueId().toString(), key(east, SILENCED));
        assertFalse(far.isSilent());
        assertNull(key(far, SILENCED));
    }
}
