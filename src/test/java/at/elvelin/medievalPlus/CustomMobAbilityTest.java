package at.elvelin.medievalPlus;

import com.destroystokyo.paper.entity.ai.Goal;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Biome;
import org.bukkit.entity.*;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;
import standin.Entities;
import standin.Host;
import standin.Recorder;
import standin.Worlds;

import java.util.Comparator;
import java.util.List;

import static at.elvelin.medievalPlus.CustomMobSpawnTest.pdc;
import static at.elvelin.medievalPlus.CustomMobSpawnTest.tag;
import static org.junit.jupiter.api.Assertions.*;

/**
 * J58 to J63: the abilities of the evil knight, silence rattler, forest spirit, piglin smith and
 * lance-wielding mobs, triggered as the game would.
 */
class CustomMobAbilityTest extends ServerTest
{
    Location at(double x, double z, float yaw)
    {
        return new Location(Worlds.overworld(), x, Worlds.GROUND_Y, z, yaw, 0);
    }

    /** Sounds played of the key (e.g. "block.anvil.place") with that volume and pitch. */
    long played(String key, String volumeAndPitch)
    {
        return sounds().stream().filter(line -> line.startsWith("minecraft:" + key + " ") && line.contains("volume " + volumeAndPitch)).count();
    }

    long particles(String kind)
    {
        return Recorder.lines("particle").stream().filter(line -> line.startsWith(kind + " ")).count();
    }

    /** A mob of an event, moved to the spot; Steve stands at x 0.5, z 0.5. */
    <T extends LivingEntity> T eventMob(String eventId, String mobId, Location spot)
    {
        console("triggerevent " + eventId + " Steve");
        T mob = CustomMobEventTest.<T>tagged(mobId).getFirst();
        mob.teleport(spot);
        return mob;
    }

    Player steve(Material held)
    {
        Player steve = join("Steve");
        steve.getInventory().setItemInMainHand(ItemStack.of(held));
        return steve;
    }

    @Test
    void j58EvilKnightBlocksFrontHitsAndAnAxeDisablesTheShield()
    {
        Player steve = steve(Material.IRON_SWORD);
        // The knight faces +z (yaw 0) towards Steve, 2 blocks away.
        Husk knight = eventMob("evil_knight_raid_event", "evil_knight", at(0.5, -1.5, 0));
        assertTrue(Host.attack(steve, knight, false).isCancelled());
        assertEquals(20, knight.getHealth());
        assertEquals(1, played("block.anvil.place", "1.0 pitch 1.0"));
        assertEquals(0.25, steve.getVelocity().getY());
        assertTrue(steve.getVelocity().getZ() > 0);
        // From behind: normal damage.
        steve.teleport(at(0.5, -3.5, 0));
        assertFalse(Host.attack(steve, knight, false).isCancelled());
        assertTrue(knight.getHealth() < 20);
        // Arrows in front: a plain one is blocked, a piercing one goes through.
        server.tick(20);
        double health = knight.getHealth();
        Arrow plain = Worlds.overworld().spawn(at(0.5, 0.5, 0), Arrow.class);
        knight.damage(4.0, plain);
        assertEquals(health, knight.getHealth());
        assertEquals(2, played("block.anvil.place", "1.0 pitch 1.0"));
        Arrow piercing = Worlds.overworld().spawn(at(0.5, 0.5, 0), Arrow.class, arrow -> arrow.setPierceLevel(1));
        knight.damage(4.0, piercing);
        assertTrue(knight.getHealth() < health);
        // An axe from the front disables the shield for 200 ticks.
        server.tick(20);
        steve.teleport(at(0.5, 0.5, 180));
        steve.getInventory().setItemInMainHand(ItemStack.of(Material.IRON_AXE));
        server.tick(20);
        assertTrue(Host.attack(steve, knight, false).isCancelled());
        assertEquals(steve.getUniqueId().toString(), pdc(knight, "disabled_shield"));
        assertEquals(1, played("item.shield.break", "1.0 pitch 1.0"));
        assertEquals(1, particles("ITEM"));
        assertEquals(Boolean.FALSE, knight.getEquipment().getItemInOffHand().getItemMeta().getEnchantmentGlintOverride());
        assertEquals(2, played("block.anvil.place", "1.0 pitch 1.0"));
        server.tick(20);
        steve.getInventory().setItemInMainHand(ItemStack.of(Material.IRON_SWORD));
        health = knight.getHealth();
        assertFalse(Host.attack(steve, knight, false).isCancelled());
        assertTrue(knight.getHealth() < health);
        server.tick(160);
        assertEquals(steve.getUniqueId().toString(), pdc(knight, "disabled_shield"));
        server.tick(21);
        assertNull(pdc(knight, "disabled_shield"));
        assertEquals(Boolean.TRUE, knight.getEquipment().getItemInOffHand().getItemMeta().getEnchantmentGlintOverride());
        assertEquals(1, played("item.shield.block", "1.0 pitch 1.85"));
        assertTrue(Host.attack(steve, knight, false).isCancelled());
    }

    @Test
    void j59EvilKnightDropsItsShieldWithoutGlint()
    {
        steve(Material.AIR);
        Husk knight = eventMob("evil_knight_raid_event", "evil_knight", at(30.5, 30.5, 0));
        knight.getEquipment().setItemInOffHandDropChance(2);
        Host.kill(knight);
        Item shield = Entities.inWorld(Worlds.overworld()).stream().filter(e -> e instanceof Item item
            && item.getItemStack().getType() == Material.SHIELD).map(e -> (Item) e).findFirst().orElseThrow();
        assertEquals("forgeries.Shield.heavy_shield", pdc(shield.getItemStack(), "applied_forgery"));
        assertEquals(Boolean.FALSE, shield.getItemStack().getItemMeta().getEnchantmentGlintOverride());
    }

    @Test
    void j60SilenceRattlerSilencesMonstersAroundWhenHurt()
    {
        Player steve = steve(Material.IRON_SWORD);
        Zombie rattler = eventMob("silence_rattler_event", "silence_rattler", at(0.5, 2.5, 180));
        rattler.setTarget(steve);
        Zombie near = Entities.spawnMob(Zombie.class, at(0.5, 30.5, 0), SpawnReason.CUSTOM);
        Zombie far = Entities.spawnMob(Zombie.class, at(0.5, 45.5, 0), SpawnReason.CUSTOM);
        Horse horse = Entities.spawnMob(Horse.class, at(3.5, 2.5, 0), SpawnReason.CUSTOM);
        Host.attack(steve, rattler, false);
        assertEquals(1, played("block.sculk_shrieker.shriek", "1.0 pitch 1.85"));
        assertTrue(near.isSilent());
        assertEquals(rattler.getUniqueId().toString(), pdc(near, "silence_rattler_silenced"));
        assertSame(steve, near.getTarget());
        assertEquals(new PotionEffect(PotionEffectType.SPEED, 50, 1, false, false, false), near.getPotionEffect(PotionEffectType.SPEED));
        for (LivingEntity untouched : List.of(far, horse, steve))
            assertFalse(untouched.isSilent() || pdc(untouched, "silence_rattler_silenced") != null, untouched.toString());
        assertEquals(1, particles("VIBRATION"));
        server.tick(27);
        assertEquals(0, particles("SCULK_SOUL"));
        server.tick(1);
        assertEquals(1, particles("SCULK_SOUL"));
    }

    @Test
    void j61ForestSpiritShootsFangs() throws Exception
    {
        restartWith("mobs.yml", "Mobs:\n  forest_spirit:\n    spawn_chance: 1\n  forest_hunter:\n    spawn_chance: 0\n");
        Worlds.overworld().setBiome(0, 64, 0, Biome.DARK_FOREST);
        Skeleton spirit = Entities.spawnMob(Skeleton.class, at(0.5, 0.5, 0), SpawnReason.NATURAL);
        assertEquals("forest_spirit", tag(spirit));
        spirit.teleport(at(0.5, 0.5, -90));
        Worlds.overworld().setBlock(3, 64, 0, Material.STONE);
        Host.shootBow(spirit, 1f);
        assertEquals(1, played("block.cave_vines.pick_berries", "2.0 pitch 0.25"));
        // Two tasks per delay 0 to 9; delays 0 and 1 both run on the next tick.
        server.tick(5);
        assertEquals(12, fangs().size());
        server.tick(100);
        List<EvokerFangs> all = fangs();
        assertEquals(29, all.size());
        assertTrue(all.stream().allMatch(fang -> fang.isSilent() && fang.getOwner() == spirit));
        // 20 along +x one block apart, the third lifted out of the stone; 9 in a grid where the arrow ended.
        List<EvokerFangs> line = all.stream().filter(fang -> Math.abs(fang.getZ() - 0.5) < 1e-6 && fang.getX() <= 20.5)
            .sorted(Comparator.comparingDouble(EvokerFangs::getX)).toList();
        assertEquals(20, line.size());
        for (int i = 0; i < 20; i++)
            assertEquals(1.5 + i, line.get(i).getX(), 1e-6);
        assertEquals(List.of(64.0, 64.0, 65.0), line.subList(0, 3).stream().map(EvokerFangs::getY).toList());
        List<EvokerFangs> grid = all.stream().filter(fang -> !line.contains(fang)).toList();
        double x = grid.stream().mapToDouble(EvokerFangs::getX).min().orElseThrow() + 1;
        double z = grid.stream().mapToDouble(EvokerFangs::getZ).min().orElseThrow() + 1;
        assertEquals(9, grid.stream().map(fang -> (fang.getX() - x) + "," + (fang.getZ() - z)).distinct()
            .filter(offset -> offset.matches("(-1|0|1)\\.0,(-1|0|1)\\.0")).count());
        assertTrue(x > 21);
        assertEquals(29, played("entity.evoker_fangs.attack", "0.25 pitch 1.0"));
        assertEquals(1, played("entity.evoker_fangs.attack", "2.0 pitch 2.0"));
        assertEquals(1, particles("EXPLOSION"));
        assertTrue(particles("DUST") > 3);
        assertTrue(Entities.inWorld(Worlds.overworld()).stream().noneMatch(e -> e instanceof Arrow));
        // A plain skeleton's shot summons nothing.
        Skeleton plain = Entities.spawnMob(Skeleton.class, at(0.5, 10.5, -90), SpawnReason.CUSTOM);
        Host.shootBow(plain, 1f);
        server.tick(100);
        assertEquals(29, fangs().size());
        assertEquals(1, played("block.cave_vines.pick_berries", "2.0 pitch 0.25"));
    }

    List<EvokerFangs> fangs()
    {
        return Entities.inWorld(Worlds.overworld()).stream().filter(e -> e instanceof EvokerFangs).map(e -> (EvokerFangs) e).toList();
    }

    /** How many of n barters of a piglin give a single axe or shovel forging template. */
    int templates(Piglin piglin, int n)
    {
        int replaced = 0;
        for (int i = 0; i < n; i++)
        {
            List<ItemStack> outcome = Host.barter(piglin, ItemStack.of(Material.GOLD_INGOT), List.of(ItemStack.of(Material.OBSIDIAN, 2))).getOutcome();
            if (outcome.size() == 1 && outcome.getFirst().getType() == Material.PAPER)
            {
                assertTrue(pdc(outcome.getFirst(), "custom_item").matches("forgeries\\.(Axe|Shovel)\\.\\w+"));
                replaced++;
            }
            else
                assertEquals(List.of(ItemStack.of(Material.OBSIDIAN, 2)), outcome);
        }
        return replaced;
    }

    @Test
    void j62PiglinSmithBartersForgingTemplates() throws Exception
    {
        restartWith("mobs.yml", "Mobs:\n  piglin_smith:\n    spawn_chance: 1\n");
        Piglin smith = Entities.spawnMob(Piglin.class, at(0.5, 0.5, 0), SpawnReason.NATURAL);
        assertEquals("piglin_smith", tag(smith));
        int replaced = templates(smith, 200);
        assertTrue(replaced > 15 && replaced < 70, "replaced " + replaced);
        assertEquals(0, templates(Entities.spawnMob(Piglin.class, at(0.5, 0.5, 0), SpawnReason.CUSTOM), 60));
        // Without any axe or shovel forgery: vanilla loot.
        StringBuilder off = new StringBuilder("Forgeries:\n");
        for (String group : List.of("Axe:battle_axe,great_axe,hand_axe", "Shovel:short_lance,lance,heavy_lance"))
        {
            off.append("  ").append(group, 0, group.indexOf(':')).append(":\n");
            for (String id : group.substring(group.indexOf(':') + 1).split(","))
                off.append("    ").append(id).append(":\n      enabled: false\n");
        }
        restartWith("forgeries.yml", off.toString());
        assertEquals(0, templates(Entities.spawnMob(Piglin.class, at(0.5, 0.5, 0), SpawnReason.NATURAL), 60));
    }

    List<String> goals(LivingEntity mob)
    {
        return Bukkit.getMobGoals().getAllGoals((Mob) mob).stream().map(Goal::getKey)
            .map(key -> key.getNamespacedKey().toString()).toList();
    }

    @Test
    void j63LanceWieldingMobsAttackThroughTheirGoal() throws Exception
    {
        restartWith("mobs.yml", "Mobs:\n  piglin_gladiator:\n    spawn_chance: 1\n  piglin_smith:\n    spawn_chance: 0\n");
        Player steve = steve(Material.AIR);
        Piglin gladiator = Entities.spawnMob(Piglin.class, at(0.5, -1.5, 0), SpawnReason.NATURAL);
        assertFalse(goals(gladiator).contains("medievalplus:lance_attack_goal"));
        server.tick(1);
        assertEquals(1, goals(gladiator).stream().filter("medievalplus:lance_attack_goal"::equals).count());
        // Its plain melee hit with a lance is cancelled.
        steve.damage(3.0, gladiator);
        assertEquals(20, steve.getHealth());
        // Given a target in reach, it charges, then pierces.
        gladiator.setTarget(steve);
        server.tick(1);
        assertEquals(1, played("entity.player.attack.crit", "1.0 pitch 2.0"));
        assertEquals(1, particles("CRIT"));
        server.tick(3);
        assertEquals(20, steve.getHealth());
        int ticks = 0;
        while (steve.getHealth() == 20 && ticks++ < 200)
            server.tick(1);
        assertTrue(steve.getHealth() < 20);
        assertEquals(1, played("entity.player.attack.strong", "1.0 pitch 0.5"));
        assertTrue(Recorder.lines("effect").contains("Piglin swings main hand"));
        assertSame(steve, gladiator.getTarget());
        // A plain sword in the hand takes the goal away.
        gladiator.getEquipment().setItemInMainHand(ItemStack.of(Material.GOLDEN_SWORD));
        server.tick(1);
        assertFalse(goals(gladiator).contains("medievalplus:lance_attack_goal"));
    }
}
