package at.elvelin.medievalPlus;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.type.TrialSpawner;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Drowned;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Skeleton;
import org.bukkit.entity.Trident;
import org.bukkit.entity.Zombie;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.Test;
import standin.BlockDataImpl;
import standin.Entities;
import standin.Host;
import standin.Items;
import standin.Recorder;
import standin.Worlds;

import java.util.List;
import java.util.Locale;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * J90 to J96: forged weapons and shields in use; the damage, velocity or drop is read back from
 * the entities afterwards.
 */
class ForgeryCombatTest extends ServerTest
{
    /** A player at x 0.5, z of the world, facing +z. */
    Player player(String name, World world, double z)
    {
        return Entities.join(name, new Location(world, 0.5, Worlds.GROUND_Y, z));
    }

    <T extends LivingEntity> T mob(Class<T> type, World world, double x, double z)
    {
        return Entities.spawnMob(type, new Location(world, x, Worlds.GROUND_Y, z), SpawnReason.CUSTOM);
    }

    /** A base item forged at the smithing table with forgeries.<id>. */
    ItemStack forged(Player smith, String id, Material base) throws ReflectiveOperationException
    {
        return Items.smith(smith, item("forgeries." + id), ItemStack.of(base), ItemStack.empty()).getResult();
    }

    static String velocity(Entity entity)
    {
        Vector v = entity.getVelocity();
        return String.format(Locale.ROOT, "%.3f %.3f %.3f", v.getX(), v.getY(), v.getZ()).replace("-0.000", "0.000");
    }

    static long lines(String kind, String part)
    {
        return Recorder.lines(kind).stream().filter(line -> line.contains(part)).count();
    }

    @Test
    void scytheSwingHitsEveryoneInTheArc() throws ReflectiveOperationException
    {
        Player steve = player("Steve", Worlds.overworld(), 0.5);
        ItemStack scythe = forged(steve, "Scythe.large_scythe", Material.IRON_HOE);
        steve.getInventory().setItemInMainHand(scythe.damage(248, steve));
        Skeleton target = mob(Skeleton.class, Worlds.overworld(), 0.5, 3);
        Skeleton side = mob(Skeleton.class, Worlds.overworld(), 2.5, 2);
        Skeleton behind = mob(Skeleton.class, Worlds.overworld(), 0.5, -2.5);
        Skeleton far = mob(Skeleton.class, Worlds.overworld(), 0.5, 6.5);

        assertEquals(0, Host.attack(steve, target, false).getDamage());
        // weapon damage 1 + 7.5 each, as PLAYER_ATTACK; two hits break the worn scythe
        assertEquals(List.of(11.5, 11.5, 20.0, 20.0), List.of(target.getHealth(), side.getHealth(), behind.getHealth(), far.getHealth()));
        assertEquals(1, lines("sound", "minecraft:entity.player.attack.sweep at world 0.50 64.00 0.50 volume 1.1 pitch 0.65"));
        assertTrue(steve.getInventory().getItemInMainHand().isEmpty());
        assertEquals(1, lines("effect", "Steve BREAK_EQUIPMENT_MAIN_HAND"));
        server.tick(5);
        assertTrue(lines("particle", "WHITE_SMOKE") > 0);
    }

    @Test
    void scytheSwingNeedsAChargedNonCriticalHitAtDistance() throws ReflectiveOperationException
    {
        Player steve = player("Steve", Worlds.overworld(), 0.5);
        ItemStack scythe = forged(steve, "Scythe.large_scythe", Material.IRON_HOE);
        scythe.addUnsafeEnchantment(Enchantment.SHARPNESS, 3);
        scythe.addUnsafeEnchantment(Enchantment.SMITE, 2);
        steve.getInventory().setItemInMainHand(scythe);
        Skeleton target = mob(Skeleton.class, Worlds.overworld(), 0.5, 3);
        Skeleton side = mob(Skeleton.class, Worlds.overworld(), 2.5, 2);

        Host.attack(steve, target, true);
        assertEquals(20, side.getHealth());
        server.tick(12);
        target.setHealth(20);
        Host.attack(steve, target, false);
        assertEquals(20, side.getHealth());
        server.tick(40);
        Skeleton close = mob(Skeleton.class, Worlds.overworld(), 0.5, 1.3);
        Host.attack(steve, close, false);
        assertEquals(20, side.getHealth());

        // charged and at distance: 8.5 + Sharpness 0.5 x 4 + Smite 1.25 x 2 against the undead
        server.tick(40);
        Host.attack(steve, target, false);
        assertEquals(7, side.getHealth(), 1e-9);

        // a mob with a scythe swings on every hit, not while riding
        Zombie zombie = mob(Zombie.class, Worlds.overworld(), 0.5, 0.5);
        zombie.getEquipment().setItemInMainHand(forged(steve, "Scythe.large_scythe", Material.IRON_HOE));
        Skeleton second = mob(Skeleton.class, Worlds.overworld(), -1.5, 2);
        target.setHealth(20);
        target.setNoDamageTicks(0);
        target.damage(3, zombie);
        assertEquals(List.of(9.5, 9.5), List.of(target.getHealth(), second.getHealth()));
    }

    @Test
    void chargedLancePiercesEveryoneAlongTheLine() throws ReflectiveOperationException
    {
        Player steve = player("Steve", Worlds.overworld(), 0.5);
        ItemStack lance = forged(steve, "Shovel.lance", Material.IRON_SHOVEL);
        steve.getInventory().setItemInMainHand(lance.damage(248, steve));
        Skeleton first = mob(Skeleton.class, Worlds.overworld(), 0.5, 2.5);
        Skeleton second = mob(Skeleton.class, Worlds.overworld(), 0.5, 4);
        Skeleton beyond = mob(Skeleton.class, Worlds.overworld(), 0.5, 6);
        server.tick(1);

        // swung at air: 1 + 6.5 to each within the pierce range of 4; two hits break the worn lance
        Host.swing(steve);
        assertEquals(List.of(12.5, 12.5, 20.0), List.of(first.getHealth(), second.getHealth(), beyond.getHealth()));
        assertEquals(1, lines("sound", "minecraft:entity.player.attack.strong at world 0.50 64.00 0.50 volume 1.0 pitch 0.5"));
        assertEquals(1, lines("sound", "minecraft:entity.player.attack.sweep at world 0.50 64.00 0.50 volume 1.0 pitch 0.5"));
        assertTrue(lines("particle", "WHITE_SMOKE") > 0);
        assertEquals(1, lines("effect", "Steve BREAK_EQUIPMENT_MAIN_HAND"));
    }

    @Test
    void lancePierceRules() throws ReflectiveOperationException
    {
        Player steve = player("Steve", Worlds.overworld(), 0.5);
        steve.setGameMode(org.bukkit.GameMode.CREATIVE);
        steve.getInventory().setItemInMainHand(forged(steve, "Shovel.heavy_lance", Material.IRON_SHOVEL));
        Skeleton first = mob(Skeleton.class, Worlds.overworld(), 0.5, 2.5);
        Skeleton walled = mob(Skeleton.class, Worlds.overworld(), 0.5, 4.5);
        Worlds.overworld().setBlock(0, 65, 3, Material.STONE);
        server.tick(1);

        // a hit pierces instead (1 + 8): the block stops the line; its swing does not pierce again
        assertEquals(0, Host.attack(steve, first, false).getDamage());
        assertEquals(List.of(11.0, 20.0), List.of(first.getHealth(), walled.getHealth()));
        Skeleton late = mob(Skeleton.class, Worlds.overworld(), 0.5, 2);
        Host.swing(steve);
        assertEquals(20, late.getHealth());
        // readiness comes back with the charge; a right-click's swing does not pierce
        server.tick(40);
        Host.interact(steve, Action.RIGHT_CLICK_AIR, null, EquipmentSlot.HAND);
        Host.swing(steve);
        assertEquals(20, late.getHealth());
        server.tick(1);
        Host.swing(steve);
        assertEquals(List.of(2.0, 11.0), List.of(first.getHealth(), late.getHealth()));
        // a critical hit stays a normal hit
        server.tick(40);
        Host.attack(steve, late, true);
        assertEquals(List.of(2.0, 0.0), List.of(first.getHealth(), late.getHealth()));
    }

    @Test
    void trialSpawnerRewardsSometimesDropAGreatHammerTemplate() throws ReflectiveOperationException
    {
        World world = Worlds.overworld();
        ItemStack template = item("forgeries.Pickaxe.great_hammer");
        for (int x = 0; x < 60; x++)
        {
            Worlds.overworld().setBlock(x, 63, 0, ((BlockDataImpl) Material.TRIAL_SPAWNER.createBlockData()).state(TrialSpawner.State.EJECTING_REWARD));
            for (int i = 0; i < 5; i++)
                world.dropItem(new Location(world, x + 0.5, 64, 0.5), ItemStack.of(Material.EMERALD));
        }
        // an inactive spawner gives no roll
        Worlds.overworld().setBlock(0, 63, 5, Material.TRIAL_SPAWNER);
        world.dropItem(new Location(world, 0.5, 64, 5.5), ItemStack.of(Material.EMERALD));
        server.tick(9);
        assertEquals(0, templates(world, template).size());
        server.tick(1);
        List<Item> drops = templates(world, template);
        // one roll per spawner with 20 %: at most 60, practically never none
        assertTrue(drops.size() >= 1 && drops.size() <= 60, drops.toString());
        for (Item drop : drops)
            assertEquals(64.2, drop.getLocation().getY(), 1e-9);
        assertTrue(drops.stream().allMatch(drop -> drop.getLocation().getZ() == 0.5));
    }

    static List<Item> templates(World world, ItemStack template)
    {
        return Entities.inWorld(world).stream().filter(entity -> entity instanceof Item item && item.getItemStack().isSimilar(template))
            .map(Item.class::cast).toList();
    }

    @Test
    void heavyShieldKnocksBlockedAttackersBack() throws ReflectiveOperationException
    {
        Player steve = player("Steve", Worlds.overworld(), 0.5);
        steve.getInventory().setItemInOffHand(forged(steve, "Shield.heavy_shield", Material.SHIELD));
        Host.block(steve, EquipmentSlot.OFF_HAND, true);
        Player alex = player("Alex", Worlds.overworld(), 2.5);
        Zombie zombie = mob(Zombie.class, Worlds.overworld(), 0.5, 3);
        Arrow arrow = Worlds.overworld().spawn(new Location(Worlds.overworld(), 0.5, 65, 3.5), Arrow.class,
            shot -> shot.setVelocity(new Vector(0, -0.1, -1)));

        Host.attack(alex, steve, false);
        steve.setNoDamageTicks(0);
        steve.damage(3, zombie);
        steve.setNoDamageTicks(0);
        steve.damage(2, arrow);
        assertEquals(20, steve.getHealth());
        // a player: -0.35 x (blocker - attacker), y 0.25; a mob: knockback 0.75 away; an arrow: (v - look) x 10, old y
        assertEquals("0.000 0.250 0.700", velocity(alex));
        assertEquals("0.000 0.400 0.750", velocity(zombie));
        assertEquals("0.000 -0.100 -9.988", velocity(arrow));
        assertEquals(3, lines("particle", "WHITE_SMOKE x10 at world 0.50 65.62 1.50"));

        // not blocking, or blocking with a plain shield: no knockback
        alex.setVelocity(new Vector());
        Host.block(steve, EquipmentSlot.OFF_HAND, false);
        steve.setNoDamageTicks(0);
        Host.attack(alex, steve, false);
        steve.getInventory().setItemInOffHand(ItemStack.of(Material.SHIELD));
        Host.block(steve, EquipmentSlot.OFF_HAND, true);
        server.tick(40);
        Host.attack(alex, steve, false);
        assertEquals("0.000 0.000 0.000", velocity(alex));
    }

    @Test
    void spikedShieldReflectsBlockedMeleeDamage() throws ReflectiveOperationException
    {
        Player steve = player("Steve", Worlds.overworld(), 0.5);
        steve.getInventory().setItemInOffHand(forged(steve, "Shield.spiked_shield", Material.SHIELD));
        Host.block(steve, EquipmentSlot.OFF_HAND, true);
        Player alex = player("Alex", Worlds.overworld(), 2.5);
        alex.getInventory().setItemInMainHand(ItemStack.of(Material.IRON_SWORD));

        // 6 blocked, a quarter back onto the attacker
        Host.attack(alex, steve, false);
        assertEquals(List.of(20.0, 18.5), List.of(steve.getHealth(), alex.getHealth()));
        assertEquals(1, lines("particle", "BLOCK_CRUMBLE x10 at world 0.50 65.62 1.50"));
        assertTrue(Recorder.lines("particle").stream().filter(line -> line.startsWith("BLOCK_CRUMBLE")).allMatch(line -> line.endsWith("to Steve")));

        // an arrow is not reflected onto its shooter; an unblocked hit reflects nothing
        Arrow arrow = Worlds.overworld().spawn(new Location(Worlds.overworld(), 0.5, 65, 3.5), Arrow.class, shot -> shot.setShooter(alex));
        steve.setNoDamageTicks(0);
        steve.damage(4, arrow);
        Host.block(steve, EquipmentSlot.OFF_HAND, false);
        steve.setNoDamageTicks(0);
        server.tick(40);
        Host.attack(alex, steve, false);
        assertEquals(18.5, alex.getHealth());
        assertEquals(14, steve.getHealth());
    }

    @Test
    void harpoonFliesFasterHitsHarderAndBoostsLoyalty() throws ReflectiveOperationException
    {
        Player steve = player("Steve", Worlds.overworld(), 0.5);
        ItemStack harpoon = forged(steve, "Trident.harpoon", Material.TRIDENT);
        harpoon.addUnsafeEnchantment(Enchantment.LOYALTY, 1);
        steve.getInventory().setItemInMainHand(harpoon);
        Trident thrown = Host.throwTrident(steve);
        assertEquals(8 * 2.6, thrown.getDamage(), 1e-9);
        assertEquals("0.000 0.000 5.000", velocity(thrown));
        assertEquals(3, thrown.getLoyaltyLevel());

        // without Loyalty none is added; a plain trident stays as thrown
        steve.getInventory().setItemInMainHand(forged(steve, "Trident.harpoon", Material.TRIDENT));
        assertEquals(0, Host.throwTrident(steve).getLoyaltyLevel());
        ItemStack plain = ItemStack.of(Material.TRIDENT);
        plain.addUnsafeEnchantment(Enchantment.LOYALTY, 1);
        steve.getInventory().setItemInMainHand(plain);
        Trident normal = Host.throwTrident(steve);
        assertEquals("8.0 1 0.000 0.000 2.500", normal.getDamage() + " " + normal.getLoyaltyLevel() + " " + velocity(normal));

        // a drowned: damage x 1.6, its upward speed x 2 x 0.75
        Drowned drowned = mob(Drowned.class, Worlds.overworld(), 3.5, 0.5);
        Trident byDrowned = Worlds.overworld().spawn(drowned.getEyeLocation(), Trident.class, trident -> {
            trident.setShooter(drowned);
            trident.setItemStack(harpoon);
            trident.setVelocity(new Vector(0, 0.4, 1));
        });
        assertEquals(8 * 1.6, byDrowned.getDamage(), 1e-9);
        assertEquals("0.000 0.600 2.000", velocity(byDrowned));
    }

    @Test
    void hellforkHitsHarderInTheNether() throws ReflectiveOperationException
    {
        Player steve = player("Steve", Worlds.nether(), 0.5);
        steve.getInventory().setItemInMainHand(forged(steve, "Trident.hellfork", Material.TRIDENT));
        Skeleton target = mob(Skeleton.class, Worlds.nether(), 0.5, 2.5);
        // (1 + 11.5) x 1.5
        Host.attack(steve, target, false);
        assertEquals(20 - 18.75, target.getHealth(), 1e-9);
        assertEquals(1, lines("particle", "LAVA x10 at world_nether 0.50 65.69 2.50"));
        assertEquals(1, lines("sound", "minecraft:entity.blaze.hurt at world_nether 0.50 64.00 2.50 volume 1.0 pitch 0.5"));

        // thrown: 8 x 1.5; a plain trident gets no bonus
        Skeleton hitByThrow = mob(Skeleton.class, Worlds.nether(), 2.5, 2.5);
        Trident hellfork = Host.throwTrident(steve);
        hitByThrow.damage(hellfork.getDamage(), hellfork);
        assertEquals(8, hitByThrow.getHealth(), 1e-9);
        steve.getInventory().setItemInMainHand(ItemStack.of(Material.TRIDENT));
        Skeleton hitByPlain = mob(Skeleton.class, Worlds.nether(), -1.5, 2.5);
        Trident plain = Host.throwTrident(steve);
        hitByPlain.damage(plain.getDamage(), plain);
        assertEquals(12, hitByPlain.getHealth(), 1e-9);

        // no bonus in the overworld
        Player alex = player("Alex", Worlds.overworld(), 0.5);
        alex.getInventory().setItemInMainHand(forged(alex, "Trident.hellfork", Material.TRIDENT));
        Skeleton overworld = mob(Skeleton.class, Worlds.overworld(), 0.5, 2.5);
        Host.attack(alex, overworld, false);
        assertEquals(20 - 12.5, overworld.getHealth(), 1e-9);
    }
}
