/*
 * Exercises forged weapons and shields in combat against a live world. Each test joins players and
 * spawns mobs at fixed spots on the ground, forges an item onto a vanilla base at the smithing
 * table through forged() and equips it. It then drives attacks, swings, blocks or throws through
 * Host and reads the outcome back from entity health, velocity, dropped items and the lines
 * Recorder kept for sounds, particles, effects and logs. All helpers place players at x 0.5, so
 * positions along z decide who is in front, to the side or behind, and server.tick advances time
 * where charge, readiness or a delayed drop depends on it.
 */
package at.elvelin.medievalPlus;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.type.TrialSpawner;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.*;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.BlockDataImpl;
import standin.Entities;
import standin.Host;
import standin.Items;
import standin.Recorder;
import standin.WorldImpl;
import standin.Worlds;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.bukkit.Material.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Forged weapons and shields in use; the damage, velocity or drop is read back from
 * the entities afterwards.
 */
class ForgeryCombatTest extends ServerTest
{
    /**
     * Overworld shared by the helpers; skeleton() always spawns in it, while player() and mob()
     * take their world as an argument.
     */
    WorldImpl over;

    /**
     * Fetched again before every test so each helper has the overworld before any entity is
     * placed.
     */
    @BeforeEach
    void overworld()
    {
        over = Worlds.overworld();
    }

    /** At x 0.5, facing +z. */
    Player player(String name, World world, double z)
    {
        // Every player stands on Worlds.GROUND_Y and tests separate them only along z, e.g. Steve
        // at 0.5 and Alex at 2.5 are 2 blocks apart.
        return Entities.join(name, new Location(world, 0.5, Worlds.GROUND_Y, z));
    }

    <T extends LivingEntity> T mob(Class<T> type, World world, double x, double z)
    {
        // Spawned with reason CUSTOM at ground height; the class argument fixes both the mob kind
        // and the returned type.
        return Entities.spawnMob(type, new Location(world, x, Worlds.GROUND_Y, z), SpawnReason.CUSTOM);
    }

    Skeleton skeleton(double x, double z)
    {
        // Skeletons are the usual targets; being undead, they let Smite count in the scythe
        // damage.
        return mob(Skeleton.class, over, x, z);
    }

    ItemStack forged(Player smith, String id, Material base) throws ReflectiveOperationException
    {
        // Runs the smithing step with the forgery's template item, a fresh base of the given
        // material and an empty addition slot, and returns the result slot, so each call yields a
        // new forged stack.
        return Items.smith(smith, item("forgeries." + id), ItemStack.of(base), ItemStack.empty()).getResult();
    }

    static void hold(Player player, ItemStack item)
    {
        // Replaces whatever the main hand held; wear set beforehand with damage() is carried into
        // the hand with the stack.
        player.getInventory().setItemInMainHand(item);
    }

    static String velocity(Entity entity)
    {
        Vector v = entity.getVelocity();
        // Rounds each axis to three places with a dot whatever the default locale; a tiny negative
        // such as -0.0001 would print as -0.000, so that text is folded into 0.000 to keep
        // expected strings free of signed zeros.
        return String.format(Locale.ROOT, "%.3f %.3f %.3f", v.getX(), v.getY(), v.getZ()).replace("-0.000", "0.000");
    }

    static long lines(String kind, String part)
    {
        // Counts rather than lists the recorded lines of one kind that contain the fragment, so an
        // expected count of 1 also fails when the same sound or effect was recorded twice.
        return Recorder.lines(kind).stream().filter(line -> line.contains(part)).count();
    }

    @Test
    void scytheSwingHitsEveryoneInTheArc() throws ReflectiveOperationException
    {
        Player steve = player("Steve", over, 0.5);
        ItemStack scythe = forged(steve, "Scythe.large_scythe", IRON_HOE);
        // 248 points of wear on an iron hoe with 250 durability leave 2, which is why the two hits
        // below break it.
        hold(steve, scythe.damage(248, steve));
        // From z 0.5 facing +z: target is 2.5 ahead, side 2 to the right and 1.5 ahead, behind 3
        // back and far 6 ahead; only the first two end up hit.
        Skeleton target = skeleton(0.5, 3);
        Skeleton side = skeleton(2.5, 2);
        Skeleton behind = skeleton(0.5, -2.5);
        Skeleton far = skeleton(0.5, 6.5);

        // The ordinary hit's event damage reads 0 although target loses 8.5 below, so the arc
        // deals that damage itself.
        assertEquals(0, Host.attack(steve, target, false).getDamage());
        // weapon damage 1 + 7.5 each, as PLAYER_ATTACK; two hits break the worn scythe
        assertEquals(List.of(11.5, 11.5, 20.0, 20.0), List.of(target.getHealth(), side.getHealth(), behind.getHealth(), far.getHealth()));
        assertEquals(1, lines("sound", "player.attack.sweep at world 0.50 64.00 0.50 volume 1.1 pitch 0.65"));
        assertTrue(steve.getInventory().getItemInMainHand().isEmpty());
        assertEquals(1, lines("effect", "Steve BREAK_EQUIPMENT_MAIN_HAND"));
        server.tick(5);
        assertTrue(lines("particle", "WHITE_SMOKE") > 0);
    }

    @Test
    void scytheSwingNeedsAChargedNonCriticalHitAtDistance() throws ReflectiveOperationException
    {
        Player steve = player("Steve", over, 0.5);
        ItemStack scythe = forged(steve, "Scythe.large_scythe", IRON_HOE);
        // addUnsafeEnchantment skips the conflict check, so Sharpness and Smite sit on one scythe
        // and both count in the swing damage below.
        scythe.addUnsafeEnchantment(Enchantment.SHARPNESS, 3);
        scythe.addUnsafeEnchantment(Enchantment.SMITE, 2);
        hold(steve, scythe);
        Skeleton target = skeleton(0.5, 3);
        Skeleton side = skeleton(2.5, 2);

        // A critical hit never starts the arc, so side keeps full health.
        Host.attack(steve, target, true);
        assertEquals(20, side.getHealth());
        // Only 12 ticks after that hit the scythe is not charged again, so the ordinary hit that
        // follows still leaves side untouched.
        server.tick(12);
        target.setHealth(20);
        Host.attack(steve, target, false);
        assertEquals(20, side.getHealth());
        server.tick(40);
        // close stands only 0.8 ahead of Steve: fully charged after 40 ticks, but too near for the
        // arc.
        Skeleton close = skeleton(0.5, 1.3);
        Host.attack(steve, close, false);
        assertEquals(20, side.getHealth());

        // charged and at distance: 8.5 + Sharpness 0.5 x 4 + Smite 2.5 x 2 against the undead
        server.tick(40);
        Host.attack(steve, target, false);
        // 8.5 + 2 + 5 = 15.5 reaches side, leaving 20 - 15.5 = 4.5.
        assertEquals(4.5, side.getHealth(), 1e-9);

        // a mob with a scythe swings on every hit, not while riding
        Zombie zombie = mob(Zombie.class, over, 0.5, 0.5);
        // The stack was forged by Steve but handed to the zombie; what counts is the item in the
        // mob's hand.
        zombie.getEquipment().setItemInMainHand(forged(steve, "Scythe.large_scythe", IRON_HOE));
        Skeleton second = skeleton(-1.5, 2);
        target.setHealth(20);
        target.setNoDamageTicks(0);
        // second stands 2 to the left and 1.5 ahead; 3 + 7.5 = 10.5 reaches both, so each falls to
        // 20 - 10.5 = 9.5.
        target.damage(3, zombie);
        assertEquals(List.of(9.5, 9.5), List.of(target.getHealth(), second.getHealth()));
        Host.mount(zombie, mob(Horse.class, over, 0.5, 0.5));
        // Invulnerability ticks are cleared on both, so only the mount decides that second is not
        // hit again and stays at 9.5.
        target.setNoDamageTicks(0);
        second.setNoDamageTicks(0);
        target.damage(3, zombie);
        assertEquals(9.5, second.getHealth());
        // a mob without attack damage hits without an error in the handler
        steve.damage(1, mob(Horse.class, over, 0.5, 0.5));
        // Zero SEVERE log lines is what shows the handler coped with the horse's hit.
        assertEquals(0, lines("log", "SEVERE"));
    }

    @Test
    void chargedLancePiercesEveryoneAlongTheLine() throws ReflectiveOperationException
    {
        Player steve = player("Steve", over, 0.5);
        ItemStack lance = forged(steve, "Shovel.lance", IRON_SHOVEL);
        // Same 248 of 250 durability as the scythe: piercing two targets uses up the 2 points
        // left.
        hold(steve, lance.damage(248, steve));
        Skeleton first = skeleton(0.5, 2.5);
        Skeleton second = skeleton(0.5, 4);
        Skeleton beyond = skeleton(0.5, 6);
        server.tick(1);

        // swung at air: 1 + 6.5 to each within the pierce range of 4; two hits break the worn lance
        Host.swing(steve);
        // first is 2 ahead and second 3.5 ahead, both within 4 blocks; beyond at 5.5 is not.
        assertEquals(List.of(12.5, 12.5, 20.0), List.of(first.getHealth(), second.getHealth(), beyond.getHealth()));
        // Both the strong-attack and the sweep sound are played once each, at pitch 0.5 and volume
        // 1.0.
        assertEquals(1, lines("sound", "player.attack.strong at world 0.50 64.00 0.50 volume 1.0 pitch 0.5"));
        assertEquals(1, lines("sound", "player.attack.sweep at world 0.50 64.00 0.50 volume 1.0 pitch 0.5"));
        assertTrue(lines("particle", "WHITE_SMOKE") > 0);
        assertEquals(1, lines("effect", "Steve BREAK_EQUIPMENT_MAIN_HAND"));
    }

    @Test
    void lancePierceRules() throws ReflectiveOperationException
    {
        Player steve = player("Steve", over, 0.5);
        steve.setGameMode(org.bukkit.GameMode.CREATIVE);
        hold(steve, forged(steve, "Shovel.heavy_lance", IRON_SHOVEL));
        Skeleton first = skeleton(0.5, 2.5);
        Skeleton walled = skeleton(0.5, 4.5);
        // Stone at z 3, between first at z 2.5 and walled at z 4.5, one block above the ground of
        // 64.
        over.setBlock(0, 65, 3, STONE);
        server.tick(1);

        // a hit pierces instead (1 + 8): the block stops the line; its swing does not pierce again
        assertEquals(0, Host.attack(steve, first, false).getDamage());
        // 1 + 8 = 9 takes first from 20 to 11; walled, only 4 blocks ahead, is untouched because
        // of the stone.
        assertEquals(List.of(11.0, 20.0), List.of(first.getHealth(), walled.getHealth()));
        // late spawns 1.5 ahead after the hit, so only a new pierce could reach it.
        Skeleton late = skeleton(0.5, 2);
        Host.swing(steve);
        assertEquals(20, late.getHealth());
        // readiness comes back with the charge; a right-click's swing does not pierce
        server.tick(40);
        // Right-click in the air with the main hand; the swing right after it is the one that must
        // not pierce.
        Host.interact(steve, Action.RIGHT_CLICK_AIR, null, EquipmentSlot.HAND);
        Host.swing(steve);
        assertEquals(20, late.getHealth());
        // One tick later a plain swing pierces again: first 11 - 9 = 2 and late 20 - 9 = 11.
        server.tick(1);
        Host.swing(steve);
        assertEquals(List.of(2.0, 11.0), List.of(first.getHealth(), late.getHealth()));
        // a critical hit stays a normal hit
        server.tick(40);
        // After 40 ticks of charge, late falls from 11 to 0 while first stays at 2, so the
        // critical hit struck only its target.
        Host.attack(steve, late, true);
        assertEquals(List.of(2.0, 0.0), List.of(first.getHealth(), late.getHealth()));
    }

    @Test
    void trialSpawnerRewardsSometimesDropAGreatHammerTemplate() throws ReflectiveOperationException
    {
        // Drops are matched against this template with isSimilar.
        ItemStack template = item("forgeries.Pickaxe.great_hammer");
        List<Item> rewards = new ArrayList<>();
        // Sixty spawners in a row along x at y 63, each in the ejecting state, with five emeralds
        // dropped on top of each.
        for (int x = 0; x < 60; x++)
        {
            over.setBlock(x, 63, 0, ((BlockDataImpl) TRIAL_SPAWNER.createBlockData()).state(TrialSpawner.State.EJECTING_REWARD));
            for (int i = 0; i < 5; i++)
                rewards.add(over.dropItem(new Location(over, x + 0.5, 64, 0.5), ItemStack.of(EMERALD)));
        }
        // the rewards fly off before the template drops
        rewards.forEach(reward -> reward.teleport(reward.getLocation().add(0, 3, 0)));
        // an inactive spawner gives no roll
        over.setBlock(0, 63, 5, TRIAL_SPAWNER);
        // A single emerald over the inactive spawner serves as the case that must never roll.
        over.dropItem(new Location(over, 0.5, 64, 5.5), ItemStack.of(EMERALD));
        // No template after 9 ticks; the roll comes on the tenth.
        server.tick(9);
        assertEquals(0, templates(over, template).size());
        server.tick(1);
        List<Item> drops = templates(over, template);
        // one roll per spawner with 20 %: at most 60, practically never none
        assertTrue(drops.size() >= 1 && drops.size() <= 60, drops.toString());
        for (Item drop : drops)
            assertEquals(64.2, drop.getLocation().getY(), 1e-9);
        // 200 ticks after a roll the same spawn point rolls again
        server.tick(190);
        // Fresh emeralds over every spawner, all still ejecting, start a second round of rolls.
        for (int x = 0; x < 60; x++)
            over.dropItem(new Location(over, x + 0.5, 64, 0.5), ItemStack.of(EMERALD));
        server.tick(10);
        // First-round templates are still lying there, so any second-round hit makes the count
        // grow.
        assertTrue(templates(over, template).size() > drops.size());
    }

    static List<Item> templates(World world, ItemStack template)
    {
        // Every Item entity in the world whose stack is similar to the template, whatever its
        // amount.
        return Entities.inWorld(world).stream().filter(entity -> entity instanceof Item item && item.getItemStack().isSimilar(template))
            .map(Item.class::cast).toList();
    }

    @Test
    void heavyShieldKnocksBlockedAttackersBack() throws ReflectiveOperationException
    {
        Player steve = player("Steve", over, 0.5);
        steve.getInventory().setItemInOffHand(forged(steve, "Shield.heavy_shield", SHIELD));
        // Steve blocks with the off hand from here until it is turned off below.
        Host.block(steve, EquipmentSlot.OFF_HAND, true);
        Player alex = player("Alex", over, 2.5);
        Zombie zombie = mob(Zombie.class, over, 0.5, 3);
        // The arrow starts 3 ahead of Steve at head height and flies toward him along -z.
        Arrow arrow = over.spawn(new Location(over, 0.5, 65, 3.5), Arrow.class,
            shot -> shot.setVelocity(new Vector(0, -0.1, -1)));

        Host.attack(alex, steve, false);
        // Cleared before each further hit so invulnerability ticks cannot swallow it.
        steve.setNoDamageTicks(0);
        steve.damage(3, zombie);
        steve.setNoDamageTicks(0);
        steve.damage(2, arrow);
        // All three hits were blocked in full, so Steve is unharmed.
        assertEquals(20, steve.getHealth());
        // player: -0.35 x (blocker - attacker), y 0.25; mob: knockback 0.75; arrow: (v - look) x 10, old y
        assertEquals("0.000 0.250 0.700", velocity(alex));
        // The zombie, 2.5 ahead, is pushed along +z by 0.75 and lifted by 0.4.
        assertEquals("0.000 0.400 0.750", velocity(zombie));
        assertEquals("0.000 -0.100 -9.988", velocity(arrow));
        // One smoke burst per blocked hit, at z 1.5 one block ahead of Steve and 1.62 above the
        // ground, the height of his eyes.
        assertEquals(3, lines("particle", "WHITE_SMOKE x10 at world 0.50 65.62 1.50"));

        // not blocking, or blocking with a plain shield: no knockback
        alex.setVelocity(new Vector());
        Host.block(steve, EquipmentSlot.OFF_HAND, false);
        steve.setNoDamageTicks(0);
        Host.attack(alex, steve, false);
        // A vanilla shield replaces the forged one in the off hand.
        steve.getInventory().setItemInOffHand(ItemStack.of(SHIELD));
        Host.block(steve, EquipmentSlot.OFF_HAND, true);
        server.tick(40);
        Host.attack(alex, steve, false);
        assertEquals("0.000 0.000 0.000", velocity(alex));
    }

    @Test
    void spikedShieldReflectsBlockedMeleeDamage() throws ReflectiveOperationException
    {
        Player steve = player("Steve", over, 0.5);
        steve.getInventory().setItemInOffHand(forged(steve, "Shield.spiked_shield", SHIELD));
        Host.block(steve, EquipmentSlot.OFF_HAND, true);
        Player alex = player("Alex", over, 2.5);
        // An iron sword deals 6, the figure the reflection below is based on.
        hold(alex, ItemStack.of(IRON_SWORD));

        // 6 blocked, a quarter back onto the attacker
        Host.attack(alex, steve, false);
        // 6 / 4 = 1.5 goes back onto Alex, 20 - 1.5 = 18.5, while Steve takes nothing.
        assertEquals(List.of(20.0, 18.5), List.of(steve.getHealth(), alex.getHealth()));
        // The last particle line must be the crumble burst at the shield point ahead of Steve,
        // shown to Steve; its middle part is not matched.
        assertTrue(Recorder.lines("particle").getLast().matches("BLOCK_CRUMBLE x10 at world 0.50 65.62 1.50 .* to Steve"));

        // an arrow is not reflected onto its shooter; an unblocked hit reflects nothing
        Arrow arrow = over.spawn(new Location(over, 0.5, 65, 3.5), Arrow.class, shot -> shot.setShooter(alex));
        steve.setNoDamageTicks(0);
        steve.damage(4, arrow);
        Host.block(steve, EquipmentSlot.OFF_HAND, false);
        steve.setNoDamageTicks(0);
        server.tick(40);
        Host.attack(alex, steve, false);
        // Alex keeps the 18.5 left by the first reflection.
        assertEquals(18.5, alex.getHealth());
        // The arrow was blocked; Steve lost only the unblocked 6, 20 - 6 = 14.
        assertEquals(14, steve.getHealth());
    }

    @Test
    void harpoonFliesFasterHitsHarderAndBoostsLoyalty() throws ReflectiveOperationException
    {
        Player steve = player("Steve", over, 0.5);
        ItemStack harpoon = forged(steve, "Trident.harpoon", TRIDENT);
        harpoon.addUnsafeEnchantment(Enchantment.LOYALTY, 1);
        hold(steve, harpoon);
        Trident thrown = Host.throwTrident(steve);
        assertEquals(8 * 2.6, thrown.getDamage(), 1e-9);
        // The 2.5 of a plain throw, seen below, times 2.0 gives 5 along z.
        assertEquals("0.000 0.000 5.000", velocity(thrown));
        assertEquals(3, thrown.getLoyaltyLevel());

        // without Loyalty none is added; a plain trident stays as thrown
        hold(steve, forged(steve, "Trident.harpoon", TRIDENT));
        assertEquals(0, Host.throwTrident(steve).getLoyaltyLevel());
        ItemStack plain = ItemStack.of(TRIDENT);
        plain.addUnsafeEnchantment(Enchantment.LOYALTY, 1);
        hold(steve, plain);
        Trident normal = Host.throwTrident(steve);
        assertEquals("8.0 1 0.000 0.000 2.500", normal.getDamage() + " " + normal.getLoyaltyLevel() + " " + velocity(normal));

        // a drowned: damage x 1.6, its upward speed x 2 x 0.75
        Drowned drowned = mob(Drowned.class, over, 3.5, 0.5);
        // Spawned at the drowned's eyes with the harpoon stack that carries Loyalty and with
        // velocity (0, 0.4, 1).
        Trident byDrowned = over.spawn(drowned.getEyeLocation(), Trident.class, trident -> {
            trident.setShooter(drowned);
            trident.setItemStack(harpoon);
            trident.setVelocity(new Vector(0, 0.4, 1));
        });
        // 8 × 1.6 = 12.8.
        assertEquals(8 * 1.6, byDrowned.getDamage(), 1e-9);
        // z 1 × 2 = 2 and y 0.4 × 2 × 0.75 = 0.6.
        assertEquals("0.000 0.600 2.000", velocity(byDrowned));
    }

    @Test
    void hellforkHitsHarderInTheNether() throws ReflectiveOperationException
    {
        // Steve and all targets up to the overworld part stand in the nether.
        Player steve = player("Steve", Worlds.nether(), 0.5);
        hold(steve, forged(steve, "Trident.hellfork", TRIDENT));
        Skeleton target = mob(Skeleton.class, Worlds.nether(), 0.5, 2.5);
        // (1 + 11.5) x 1.5
        Host.attack(steve, target, false);
        // 12.5 × 1.5 = 18.75, leaving 20 - 18.75 = 1.25.
        assertEquals(20 - 18.75, target.getHealth(), 1e-9);
        // The lava burst and the blaze sound both occur once, at the target.
        assertEquals(1, lines("particle", "LAVA x10 at world_nether 0.50 65.69 2.50"));
        assertEquals(1, lines("sound", "blaze.hurt at world_nether 0.50 64.00 2.50 volume 1.0 pitch 0.5"));

        // thrown: 8 x 1.5; a plain trident gets no bonus
        Skeleton hitByThrow = mob(Skeleton.class, Worlds.nether(), 2.5, 2.5);
        Trident hellfork = Host.throwTrident(steve);
        // The thrown trident's own damage is passed back as the hit, so its 12 lands: 20 - 12 = 8.
        hitByThrow.damage(hellfork.getDamage(), hellfork);
        assertEquals(8, hitByThrow.getHealth(), 1e-9);
        hold(steve, ItemStack.of(TRIDENT));
        Skeleton hitByPlain = mob(Skeleton.class, Worlds.nether(), -1.5, 2.5);
        Trident plain = Host.throwTrident(steve);
        hitByPlain.damage(plain.getDamage(), plain);
        // The plain trident's 8 leaves 20 - 8 = 12.
        assertEquals(12, hitByPlain.getHealth(), 1e-9);

        // no bonus in the overworld
        Player alex = player("Alex", over, 0.5);
        hold(alex, forged(alex, "Trident.hellfork", TRIDENT));
        Skeleton overworld = skeleton(0.5, 2.5);
        Host.attack(alex, overworld, false);
        // 12.5 without the multiplier leaves 20 - 12.5 = 7.5.
        assertEquals(20 - 12.5, overworld.getHealth(), 1e-9);
    }
}
