/*
 * Checks the hoof plates by driving a tamed horse through host events and reading its equipment,
 * attributes, dropped items and recorded sound and particle lines. Right-clicking with plates fits
 * them, applies the speed and jump bonus and cancels the click. Shears take them off and drop
 * them. Riding on the ground adds smoke. A horse entering a world gets its plates replaced by the
 * current template. Helpers spawn horses three blocks east of the join point at x 3.5, so sounds
 * and particles are asserted at 3.50 64.00 0.50.
 */
package at.elvelin.medievalPlus;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.block.Block;
import org.bukkit.entity.Horse;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import standin.Host;
import standin.Recorder;
import standin.Worlds;

import java.util.List;
import java.util.function.Consumer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Hoof plates go on a tamed horse by right-click and come off with shears, cannot be
 * placed, smoke under a ridden horse, and are refreshed when a horse enters a world.
 */
class UtilityHoovesTest extends ServerTest
{
    /**
     * Registry id of the iron plates; item(IRON) returns a fresh stack on each call, so
     * comparisons use isSimilar rather than identity.
     */
    private static final String IRON = "Hooves.iron_hooves";

    /**
     * The setup runs inside the spawn callback, before the horse enters the world, so plates set
     * here are already worn when the plug-in handles the world-entry event. A null owner leaves
     * the horse untamed.
     */
    private Horse horse(Player owner, double y, Consumer<Horse> setup)
    {
        return Worlds.overworld().spawn(new Location(Worlds.overworld(), 3.5, y, 0.5), Horse.class, horse -> {
            if (owner != null)
                horse.setOwner(owner);
            setup.accept(horse);
        });
    }

    /** Right-clicks the horse with the item in the main hand; true when the click was cancelled. */
    private boolean click(Player player, Horse horse, ItemStack hand)
    {
        player.getInventory().setItemInMainHand(hand);
        // The plug-in signals that it handled the click by cancelling the event; a false result
        // means the click passed through unchanged.
        return Host.interactEntity(player, horse, EquipmentSlot.HAND).isCancelled();
    }

    private ItemStack plates()
    {
        try
        {
            return item(IRON);
        }
        catch (ReflectiveOperationException e)
        {
            // Rethrown unchecked so that plates() can be used inside the horse-setup lambdas,
            // which cannot throw checked exceptions.
            throw new IllegalStateException(e);
        }
    }

    private double speed(Horse horse)
    {
        // Returns the attribute's final value, modifiers included, so the bonus shows up as base
        // speed times 1.25.
        return horse.getAttribute(Attribute.MOVEMENT_SPEED).getValue();
    }

    private List<Item> drops()
    {
        // Copied so that the list stays fixed while later steps add or remove item entities.
        return List.copyOf(Worlds.overworld().getEntitiesByClass(Item.class));
    }

    @Test
    void platesGoOnTheOwnersHorse() throws Exception
    {
        Player steve = join("Steve");
        Horse horse = horse(steve, Worlds.GROUND_Y, h -> { });

        assertTrue(click(steve, horse, plates()));
        assertTrue(horse.getEquipment().getBoots().isSimilar(plates()));
        assertEquals(1.1f, horse.getEquipment().getDropChance(EquipmentSlot.FEET));
        assertTrue(steve.getInventory().getItemInMainHand().isEmpty());
        // Base speed 0.225 times 1.25 gives 0.28125. Base jump strength 0.7 times 1.075 gives
        // 0.7525.
        assertEquals(0.225 * 1.25, speed(horse), 1e-9);
        assertEquals(0.7 * 1.075, horse.getAttribute(Attribute.JUMP_STRENGTH).getValue(), 1e-9);
        assertEquals(List.of("minecraft:block.anvil.place at world 3.50 64.00 0.50 volume 1.0 pitch 1.75"), sounds());
        assertEquals(List.of("SMOKE x30 at world 3.50 64.00 0.50 spread 0.50 0.15 0.50 extra 0.05"), Recorder.lines("particle"));
    }

    @Test
    void platesNeedATamedHorseOfThePlayerAndFreeFeet() throws Exception
    {
        Player steve = join("Steve");
        Player alex = join("Alex");
        Horse wild = horse(null, Worlds.GROUND_Y, h -> { });
        Horse alexs = horse(alex, Worlds.GROUND_Y, h -> { });
        Horse shod = horse(steve, Worlds.GROUND_Y, h -> h.getEquipment().setBoots(ItemStack.of(Material.LEATHER_BOOTS)));
        Horse mine = horse(steve, Worlds.GROUND_Y, h -> { });
        // An untamed horse, another player's horse and a horse already wearing boots all refuse
        // the plates. In each case the click is not cancelled and the plates stay in the hand.
        for (Horse refused : List.of(wild, alexs, shod))
        {
            assertFalse(click(steve, refused, plates()));
            assertTrue(steve.getInventory().getItemInMainHand().isSimilar(plates()));
        }
        assertTrue(wild.getEquipment().getBoots().isEmpty());
        assertEquals(Material.LEATHER_BOOTS, shod.getEquipment().getBoots().getType());
        assertFalse(click(steve, mine, ItemStack.of(Material.PALE_OAK_BUTTON)));
        assertFalse(click(steve, mine, item("Totems.wooden_totem")));
        assertTrue(mine.getEquipment().getBoots().isEmpty());

        // Tamed but without an owner is accepted, so the owner check only refuses a horse that
        // belongs to someone else.
        Horse ownerless = horse(null, Worlds.GROUND_Y, h -> h.setTamed(true));
        assertTrue(click(steve, ownerless, plates()));
        assertTrue(ownerless.getEquipment().getBoots().isSimilar(plates()));
    }

    @Test
    void shearsTakeThePlatesOff() throws Exception
    {
        Player steve = join("Steve");
        Horse horse = horse(steve, Worlds.GROUND_Y, h -> h.getEquipment().setBoots(plates()));

        // Removing the plates restores the base speed of 0.225 and drops the plates at the horse's
        // location. The shears themselves are left in the hand.
        assertTrue(click(steve, horse, ItemStack.of(Material.SHEARS)));
        assertTrue(horse.getEquipment().getBoots().isEmpty());
        assertEquals(0.225, speed(horse), 1e-9);
        assertEquals(1, drops().size());
        assertTrue(drops().getFirst().getItemStack().isSimilar(plates()));
        assertEquals(horse.getLocation(), drops().getFirst().getLocation());
        assertTrue(steve.getInventory().getItemInMainHand().isSimilar(ItemStack.of(Material.SHEARS)));
        assertEquals(List.of("minecraft:block.anvil.destroy at world 3.50 64.00 0.50 volume 1.0 pitch 1.75"), sounds());
        assertEquals(List.of("WHITE_SMOKE x30 at world 3.50 64.00 0.50 spread 0.50 0.15 0.50 extra 0.10"), Recorder.lines("particle"));
    }

    @Test
    void shearsNeedAnUnleashedTamedHorseOfThePlayerWithPlates() throws Exception
    {
        Player steve = join("Steve");
        Player alex = join("Alex");
        Horse leashed = horse(steve, Worlds.GROUND_Y, h -> {
            h.getEquipment().setBoots(plates());
            h.setLeashHolder(steve);
        });
        Horse wild = horse(null, Worlds.GROUND_Y, h -> h.getEquipment().setBoots(plates()));
        Horse alexs = horse(alex, Worlds.GROUND_Y, h -> h.getEquipment().setBoots(plates()));
        Horse leather = horse(steve, Worlds.GROUND_Y, h -> h.getEquipment().setBoots(ItemStack.of(Material.LEATHER_BOOTS)));
        ItemStack wooden = item("Totems.wooden_totem");
        Horse totem = horse(steve, Worlds.GROUND_Y, h -> h.getEquipment().setBoots(wooden));
        Horse bare = horse(steve, Worlds.GROUND_Y, h -> { });
        // Shears refuse a leashed horse, an untamed horse, another player's horse, leather boots,
        // a totem worn as boots and a bare horse. Every plated horse in that set keeps its plates,
        // and nothing is dropped.
        for (Horse refused : List.of(leashed, wild, alexs, leather, totem, bare))
            assertFalse(click(steve, refused, ItemStack.of(Material.SHEARS)));
        Horse mine = horse(steve, Worlds.GROUND_Y, h -> h.getEquipment().setBoots(plates()));
        assertFalse(click(steve, mine, ItemStack.of(Material.PALE_OAK_BUTTON)));
        for (Horse kept : List.of(leashed, wild, alexs, mine))
            assertTrue(kept.getEquipment().getBoots().isSimilar(plates()));
        assertTrue(drops().isEmpty());
    }

    @Test
    void platesCannotBePlaced() throws Exception
    {
        Player steve = join("Steve");
        // The block is at ground level, two blocks from the horse spawns, and starts as air.
        Block block = Worlds.overworld().getBlockAt(2, Worlds.GROUND_Y, 2);
        steve.getInventory().setItemInMainHand(plates());
        assertTrue(Host.placeBlock(steve, block, EquipmentSlot.HAND).isCancelled());
        assertEquals(Material.AIR, block.getType());
        assertTrue(steve.getInventory().getItemInMainHand().isSimilar(plates()));

        steve.getInventory().setItemInMainHand(ItemStack.of(Material.PALE_OAK_BUTTON));
        assertFalse(Host.placeBlock(steve, block, EquipmentSlot.HAND).isCancelled());
        assertEquals(Material.PALE_OAK_BUTTON, block.getType());
    }

    /** Moves the rider by dx on the next tick whose number is a multiple of 5 (or the one after). */
    private void ride(Player rider, double dx, int offset)
    {
        // Worked example: at tick 7 the step is (5 - 2) % 5 = 3, landing on tick 10; at tick 10 it
        // is (5 - 0) % 5 = 0, which moves on the current tick. An offset of 1 lands one tick past
        // the multiple.
        server.tick((5 - server.currentTick() % 5) % 5 + offset);
        Host.move(rider, rider.getLocation().add(dx, 0, 0));
    }

    @Test
    void ridingAGroundedHorseWithPlatesRaisesSmoke() throws Exception
    {
        Player steve = join("Steve");
        Horse horse = horse(steve, Worlds.GROUND_Y, h -> h.getEquipment().setBoots(plates()));
        Host.mount(steve, horse);
        ride(steve, 2, 0);
        // The smoke sits 0.1 above the horse at y 64.10, in one puff of ten particles.
        assertEquals(List.of("WHITE_SMOKE x10 at world 3.50 64.10 0.50 spread 0.25 0.00 0.25 extra 1.00"), Recorder.lines("particle"));

        // A move one tick past a multiple of 5, a zero-distance move on a multiple, and a move on
        // a horse spawned three blocks above the ground each add no line, so the count stays at
        // one.
        ride(steve, 1, 1);
        ride(steve, 0, 0);
        Horse flying = horse(steve, Worlds.GROUND_Y + 3, h -> h.getEquipment().setBoots(plates()));
        Host.dismount(steve);
        Host.mount(steve, flying);
        ride(steve, 1, 0);
        assertEquals(1, Recorder.lines("particle").size());
    }

    @Test
    void platesAreRefreshedWhenAHorseEntersAWorld() throws Exception
    {
        ItemStack old = plates();
        // A stack of two plates whose meta allows 64 per stack; entering the world must replace it
        // with a single template-like plate and apply the speed bonus.
        old.editMeta(meta -> meta.setMaxStackSize(64));
        old.setAmount(2);
        Horse horse = horse(null, Worlds.GROUND_Y, h -> h.getEquipment().setBoots(old));
        assertTrue(horse.getEquipment().getBoots().isSimilar(plates()));
        assertEquals(1, horse.getEquipment().getBoots().getAmount());
        assertEquals(0.225 * 1.25, speed(horse), 1e-9);
    }

    @Test
    void platesOfADisabledTemplateLoseTheirBonusButStillComeOff() throws Exception
    {
        ItemStack old = plates();
        // Captured before the restart, so the horse wears plates from a template that is now
        // disabled. It keeps the base speed and raises no smoke.
        restartWith("items.yml", "Items:\n  Hooves:\n    iron_hooves:\n      enabled: false\n");
        Player steve = join("Steve");
        Horse horse = horse(steve, Worlds.GROUND_Y, h -> h.getEquipment().setBoots(old));
        assertEquals(0.225, speed(horse), 1e-9);

        Host.mount(steve, horse);
        ride(steve, 1, 0);
        assertTrue(Recorder.lines("particle").isEmpty());
        Host.dismount(steve);

        // Shears still remove and drop the disabled plates, but fitting them back is refused and
        // the feet stay empty.
        assertTrue(click(steve, horse, ItemStack.of(Material.SHEARS)));
        assertTrue(horse.getEquipment().getBoots().isEmpty());
        assertEquals(1, drops().size());
        assertFalse(click(steve, horse, old));
        assertTrue(horse.getEquipment().getBoots().isEmpty());
    }
}
