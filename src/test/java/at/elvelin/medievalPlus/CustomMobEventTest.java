/*
 * Tests tagged custom mobs once they exist: helmet pickup and goals of naturally spawned ones, and
 * the mobs each event brings with their gear, stats and trades. It also covers the abilities those
 * mobs use in combat, bartering and bow fire. event and eventMob trigger an event for Steve from
 * the console, then collect the mobs in Steve's world whose medievalplus:custom_mob tag matches.
 * Helpers from CustomMobSpawnTest turn mobs and items into strings and rounded numbers. played and
 * particles count the Recorder lines, and timed effects are stepped with server.tick.
 */
package at.elvelin.medievalPlus;

import com.destroystokyo.paper.entity.ai.Goal;
import net.kyori.adventure.text.format.TextColor;
import org.bukkit.*;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.block.Biome;
import org.bukkit.entity.*;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.MerchantRecipe;
import org.bukkit.inventory.meta.BundleMeta;
import org.bukkit.loot.LootTables;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;
import standin.Entities;
import standin.Host;
import standin.LootTableImpl;
import standin.Recorder;
import standin.Worlds;

import java.util.ArrayList;
import java.util.List;

import static at.elvelin.medievalPlus.CustomMobSpawnTest.*;
import static org.bukkit.Material.*;
import static org.bukkit.attribute.Attribute.*;
import static org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason.*;
import static org.junit.jupiter.api.Assertions.*;

/**
 * Helmet pickup and goals of tagged mobs; the event mobs come out of their events with
 * the gear, stats and trades of their configureMob; the mobs' abilities, triggered as the game would.
 */
class CustomMobEventTest extends ServerTest
{
    /** Steve triggers the event; the mobs tagged with the id, from the world the player is in. */
    <T extends LivingEntity> List<T> event(String eventId, String mobId)
    {
        // Steve must already be online, because the console names him as the target and the event
        // is placed around him.
        console("triggerevent " + eventId + " Steve");
        return tagged(mobId);
    }

    @SuppressWarnings("unchecked")
    static <T extends LivingEntity> List<T> tagged(String mobId)
    {
        List<T> mobs = new ArrayList<>();
        // Only Steve's world is searched, so a nether event's mobs are found only while Steve
        // stands in the nether.
        for (Entity entity : Entities.inWorld(Bukkit.getPlayerExact("Steve").getWorld()))
            if (entity instanceof LivingEntity living && mobId.equals(tag(living)))
                mobs.add((T) living);
        return mobs;
    }

    /** "result xUses for [ingredient amount, ...]; ..." */
    static String trades(WanderingTrader trader)
    {
        List<String> trades = new ArrayList<>();
        for (MerchantRecipe recipe : trader.getRecipes())
        {
            ItemStack result = recipe.getResult();
            String id = pdc(result, "custom_item");
            String forgery = pdc(result, "applied_forgery");
            // A custom item shows as its id; any other item shows as its material, plus /forgery
            // when one is applied. For example, a saddle recipe with 2 uses priced at 5 emeralds
            // reads "SADDLE x2 for [EMERALD 5]".
            trades.add((id != null ? id : result.getType() + (forgery == null ? "" : "/" + forgery)) + " x" + recipe.getMaxUses()
                + " for " + recipe.getIngredients().stream().map(i -> i.getType() + " " + i.getAmount()).toList());
        }
        return String.join("; ", trades);
    }

    /** The event's merchant, with its custom head and hidden coloured name. */
    WanderingTrader merchant(String eventId, String mobId, int color)
    {
        join("Steve");
        // The explicit type argument is needed because a chained getFirst gives no target type,
        // and T would otherwise be inferred as LivingEntity.
        WanderingTrader trader = this.<WanderingTrader>event(eventId, mobId).getFirst();
        assertEquals("HEAD", gear(trader));
        // The name colour is compared with the given RGB value, while the name itself must stay
        // hidden.
        assertEquals(TextColor.color(color), trader.customName().color());
        assertFalse(trader.isCustomNameVisible());
        return trader;
    }

    @Test
    void helmetPickup() throws Exception
    {
        // With spawn_chance 1, a natural zombie here becomes an undead_farmer; the CUSTOM spawn
        // further down stays untagged and serves as the plain zombie.
        restartWith("mobs.yml", "Mobs:\n  undead_farmer:\n    spawn_chance: 1\n");
        Location at = new Location(Worlds.overworld(), 0.5, 64, 0.5);
        Zombie farmer = Entities.spawnMob(Zombie.class, at, NATURAL);
        Item drop = Worlds.overworld().dropItem(at, ItemStack.of(LEATHER_HELMET));
        // The farmer's pickup is cancelled and the dropped helmet stays in the world, so the
        // farmer keeps its player head.
        assertTrue(Host.pickUp(farmer, drop).isCancelled() && drop.isValid());
        assertEquals(PLAYER_HEAD, farmer.getEquipment().getHelmet().getType());
        Zombie plain = Entities.spawnMob(Zombie.class, at, CUSTOM);
        assertFalse(Host.pickUp(plain, Worlds.overworld().dropItem(at, ItemStack.of(IRON_HELMET))).isCancelled());
        assertEquals(IRON_HELMET, plain.getEquipment().getHelmet().getType());
    }

    @Test
    void goalsOnAdd() throws Exception
    {
        restartWith("mobs.yml", "Mobs:\n  undead_knight:\n    spawn_chance: 1\n  undead_farmer:\n    spawn_chance: 0\n");
        Location at = new Location(Worlds.overworld(), 0.5, 64, 0.5);
        Zombie knight = Entities.spawnMob(Zombie.class, at, NATURAL);
        Zombie plain = Entities.spawnMob(Zombie.class, at, CUSTOM);
        server.tick(2);
        assertEquals("undead_knight", tag(knight));
        // After two ticks the knight's goal keys must equal a plain zombie's, so being tagged
        // neither adds nor removes goals.
        assertEquals(Bukkit.getMobGoals().getAllGoals(plain).stream().map(Goal::getKey).toList(),
            Bukkit.getMobGoals().getAllGoals(knight).stream().map(Goal::getKey).toList());
    }

    @Test
    void horseMerchant()
    {
        WanderingTrader trader = merchant("horse_merchant_event", "horse_merchant", 0xDA672C);
        Horse horse = (Horse) Entities.inWorld(trader.getWorld()).stream().filter(e -> e instanceof Horse).findFirst().orElseThrow();
        // The horse is found anywhere in the trader's world; it is tamed but has no owner, and it
        // is leashed to the trader.
        assertTrue(horse.isTamed() && horse.getOwner() == null && horse.getLeashHolder() == trader);
        assertEquals(SADDLE, horse.getEquipment().getItem(EquipmentSlot.SADDLE).getType());
        assertEquals(IRON_HORSE_ARMOR, horse.getEquipment().getItem(EquipmentSlot.BODY).getType());
        String trades = trades(trader);
        // The regex fixes the order and the emerald price ranges, for example 5 or 6 for copper
        // hooves and 32 to 41 for netherite hooves; the saddle may have 1 or 2 uses.
        assertTrue(trades.matches("Hooves.copper_hooves x1 for \\[EMERALD [56]]; Hooves.iron_hooves x1 for \\[EMERALD 1[2-5]]; "
            + "Hooves.diamond_hooves x1 for \\[EMERALD 2[0-5]]; Hooves.netherite_hooves x1 for \\[EMERALD (3[2-9]|4[01])]; "
            + "SADDLE x[12] for \\[EMERALD 5]; IRON_HORSE_ARMOR x1 for \\[EMERALD 15]"), trades);
    }

    @Test
    void travelingDruid()
    {
        String trades = trades(merchant("traveling_druid_event", "traveling_druid", 0x997D6E));
        // Wooden totems sell four times for 10 to 19 emeralds. Each of the seven other totems, in
        // the order listed, sells twice for a totem of undying plus one more stack of any material
        // and amount.
        StringBuilder expected = new StringBuilder("Totems.wooden_totem x4 for \\[EMERALD 1\\d]");
        for (String totem : List.of("chorus", "cleansing", "enchanted", "hunters", "joker", "shield", "wind_charged"))
            expected.append("; Totems.").append(totem).append("_totem x2 for \\[TOTEM_OF_UNDYING 1, \\w+ \\d+]");
        assertTrue(trades.matches(expected.toString()), trades);
    }

    @Test
    void wanderingSmith()
    {
        String trades = trades(merchant("wandering_smith_event", "wandering_smith", 0x2E2F36));
        // The closing price ranges are: cheap 5 to 11, dear 20 to 34, and template 18 to 41
        // emeralds.
        String cheap = "(?:[5-9]|1[01])]; ", dear = "(?:2\\d|3[0-4])]; ", template = "(?:1[89]|[23]\\d|4[01])]; ";
        // Groups 1 and 2 capture two sword forgeries, and the lookahead keeps the second from
        // equalling the first. Each appears on an iron and a diamond sword and later as a one-use
        // item by id. Group 3 captures the shield forgery, which sells once more for 12 to 16.
        assertTrue(trades.matches("IRON_SWORD/(forgeries.Sword.\\w+) x2 for \\[EMERALD " + cheap + "DIAMOND_SWORD/\\1 x2 for \\[EMERALD " + dear
            + "IRON_SWORD/((?!\\1)forgeries.Sword.\\w+) x2 for \\[EMERALD " + cheap + "DIAMOND_SWORD/\\2 x2 for \\[EMERALD " + dear
            + "DIAMOND_HOE/forgeries.Scythe.large_scythe x2 for \\[EMERALD [23]\\d]; SHIELD/(forgeries.Shield.\\w+) x2 for \\[EMERALD (?:[89]|1[0-2])]; "
            + "\\1 x1 for \\[EMERALD " + template + "\\2 x1 for \\[EMERALD " + template + "forgeries.Scythe.large_scythe x1 for \\[EMERALD " + template
            + "\\3 x1 for \\[EMERALD 1[2-6]]; forgeries.Default.default x12 for \\[EMERALD [5-9]]"), trades);
    }

    @Test
    void thief()
    {
        join("Steve");
        List<Vindicator> thieves = event("thief_event", "thief");
        assertEquals(5, thieves.size());
        for (Vindicator thief : thieves)
        {
            // Every thief carries an iron sword with the dagger forgery and an off-hand bundle,
            // dropping at 0.2 and 0.5.
            assertEquals("HAND IRON_SWORD/Sword.dagger@0.2, OFF_HAND BUNDLE@0.5, HEAD", gear(thief));
            List<ItemStack> loot = ((BundleMeta) thief.getEquipment().getItemInOffHand().getItemMeta()).getItems();
            assertFalse(loot.isEmpty());
            // No two stacks in a bundle may be similar, so equal loot must have been merged into
            // one stack.
            for (int i = 0; i < loot.size(); i++)
                for (int j = i + 1; j < loot.size(); j++)
                    assertFalse(loot.get(i).isSimilar(loot.get(j)), "similar stacks are merged");
            // Stand-in vindicator bases: speed 0.35, damage 5.
            assertEquals(List.of(0.42, 0.0),
                bases(thief, MOVEMENT_SPEED, ATTACK_DAMAGE));
        }
    }

    @Test
    void thiefBundleHoldsAtMost64Items()
    {
        join("Steve");
        // every village chest now gives eight stacks of 16 obsidian
        for (LootTables table : LootTables.values())
            if (table.getKey().getKey().contains("village"))
                ((LootTableImpl) table.getLootTable()).load("8-8; OBSIDIAN 16-16 1");
        // The eight stacks of 16 come to 128 obsidian, yet every bundle holds a single merged
        // stack of exactly 64.
        for (Vindicator thief : this.<Vindicator>event("thief_event", "thief"))
            assertEquals(List.of(ItemStack.of(OBSIDIAN, 64)), ((BundleMeta) thief.getEquipment().getItemInOffHand().getItemMeta()).getItems());
    }

    @Test
    void evilKnight()
    {
        join("Steve");
        List<Husk> knights = event("evil_knight_raid_event", "evil_knight");
        assertEquals(4, knights.size());
        for (Husk knight : knights)
        {
            assertEquals("HAND GOLDEN_SWORD, OFF_HAND SHIELD/Shield.heavy_shield@0.4, HEAD, "
                + "CHEST LEATHER_CHESTPLATE@0.0, LEGS LEATHER_LEGGINGS@0.0, FEET LEATHER_BOOTS@0.0", gear(knight));
            // The shield's glint override is TRUE while the shield works; evilKnightShield shows
            // it turning false while disabled and true again afterwards.
            assertEquals(Boolean.TRUE, knight.getEquipment().getItemInOffHand().getItemMeta().getEnchantmentGlintOverride());
            assertTrue(base(knight, KNOCKBACK_RESISTANCE) == 0.5 && knight.isAdult());
        }
    }

    @Test
    void silenceRattler()
    {
        join("Steve");
        List<Zombie> rattlers = event("silence_rattler_event", "silence_rattler");
        assertEquals(1, rattlers.size());
        Zombie rattler = rattlers.getFirst();
        assertEquals("HAND SCULK_SHRIEKER#silence_shrieker@1.1, HEAD, CHEST DIAMOND_CHESTPLATE, "
            + "LEGS DIAMOND_LEGGINGS, FEET DIAMOND_BOOTS", gear(rattler));
        assertTrue(rattler.isInvisible() && rattler.isSilent() && rattler.isAdult() && !rattler.getRemoveWhenFarAway());
        // Stand-in zombie bases: damage 3, speed 0.23.
        assertEquals(List.of(6.0, 0.1725, 1.0, 20.0, 12.0, 1.0, 60.0),
            bases(rattler, ATTACK_DAMAGE, MOVEMENT_SPEED, KNOCKBACK_RESISTANCE, ARMOR,
                ARMOR_TOUGHNESS, SPAWN_REINFORCEMENTS, FOLLOW_RANGE));
    }

    @Test
    void piglinCenturion()
    {
        // Steve joins in the nether, because the centurion patrol finds no spawn place in the
        // overworld.
        Entities.join("Steve", new Location(Worlds.nether(), 0.5, Worlds.GROUND_Y, 0.5));
        List<PiglinBrute> centurions = event("centurion_patrol_event", "piglin_centurion");
        assertEquals(1, centurions.size());
        PiglinBrute centurion = centurions.getFirst();
        assertTrue(gear(centurion).matches("HAND DIAMOND_SHOVEL/Shovel\\.\\w+@1\\.0, OFF_HAND YELLOW_BUNDLE@1\\.0, HEAD, "
            + "CHEST DIAMOND_CHESTPLATE, LEGS DIAMOND_LEGGINGS, FEET DIAMOND_BOOTS"), gear(centurion));
        assertTrue(centurion.isAdult());
        assertEquals("netherite/snout", trim(centurion.getEquipment().getChestplate()));
        assertEquals(List.of(1.2, 0.9), bases(centurion, SCALE, KNOCKBACK_RESISTANCE));
        AttributeModifier debuff = centurion.getAttribute(ATTACK_DAMAGE).getModifier(new NamespacedKey("medievalplus", "piglin_centurion_debuff"));
        // ADD_SCALAR with -0.2 lowers attack damage by a fifth of its base value.
        assertTrue(debuff.getAmount() == -0.2 && debuff.getOperation() == AttributeModifier.Operation.ADD_SCALAR);
    }

    static Location at(double x, double z, float yaw)
    {
        // Yaw 0 faces +z, 180 faces -z and -90 faces +x; pitch stays 0.
        return new Location(Worlds.overworld(), x, Worlds.GROUND_Y, z, yaw, 0);
    }

    /** Sounds of the key (e.g. "block.anvil.place") played with "volume V pitch P". */
    long played(String key, String volumeAndPitch)
    {
        // Both the prefix and the suffix must match, so the evoker fang attacks at volume 0.25 and
        // at volume 2.0 are counted apart.
        return sounds().stream().filter(line -> line.startsWith("minecraft:" + key + " ") && line.endsWith("volume " + volumeAndPitch)).count();
    }

    static long particles(String kind)
    {
        return Recorder.lines("particle").stream().filter(line -> line.startsWith(kind + " ")).count();
    }

    /** Steve (at 0.5 0.5, holding the item) triggers the event; its first mob moves to the spot. */
    <T extends LivingEntity> T eventMob(String eventId, String mobId, Location spot, Material held)
    {
        // The held item decides Steve's melee hits: a sword or an axe for the shield checks, and
        // nothing for the death test.
        join("Steve").getInventory().setItemInMainHand(ItemStack.of(held));
        console("triggerevent " + eventId + " Steve");
        T mob = CustomMobEventTest.<T>tagged(mobId).getFirst();
        // The mob is teleported after the event so each test sets its own distance and facing
        // relative to Steve at the origin.
        mob.teleport(spot);
        return mob;
    }

    @Test
    void evilKnightShield()
    {
        // The knight faces +z (yaw 0), towards Steve 2 blocks away.
        Husk knight = eventMob("evil_knight_raid_event", "evil_knight", at(0.5, -1.5, 0), IRON_SWORD);
        Player steve = Bukkit.getPlayerExact("Steve");
        // A front hit on a working shield is cancelled, plays one anvil sound and pushes Steve
        // away along +z with 0.25 upward.
        assertTrue(Host.attack(steve, knight, false).isCancelled());
        assertEquals(1, played("block.anvil.place", "1.0 pitch 1.0"));
        assertTrue(steve.getVelocity().getY() == 0.25 && steve.getVelocity().getZ() > 0);
        // A piercing arrow in front is not blocked.
        knight.damage(4.0, Worlds.overworld().spawn(at(0.5, 0.5, 0), Arrow.class, arrow -> arrow.setPierceLevel(1)));
        // Pierce level 1 gets the arrow past the shield even from the front, so health drops below
        // the full 20.
        double health = knight.getHealth();
        assertTrue(health < 20);
        // From behind: normal damage.
        server.tick(20);
        // Steve now stands at z -3.5, behind a knight at z -1.5 that faces +z.
        steve.teleport(at(0.5, -3.5, 0));
        assertFalse(Host.attack(steve, knight, false).isCancelled());
        assertTrue(knight.getHealth() < health);
        // An axe from the front disables the shield for 200 ticks.
        steve.teleport(at(0.5, 0.5, 180));
        steve.getInventory().setItemInMainHand(ItemStack.of(IRON_AXE));
        server.tick(20);
        assertTrue(Host.attack(steve, knight, false).isCancelled());
        // While the shield is down, disabled_shield holds the disabling player's UUID as a string.
        assertEquals(steve.getUniqueId().toString(), pdc(knight, "disabled_shield"));
        // The axe hit plays a shield break sound and produces one ITEM particle line.
        assertEquals(List.of(1L, 1L, 1L), List.of(played("item.shield.break", "1.0 pitch 1.0"), particles("ITEM"), played("block.anvil.place", "1.0 pitch 1.0")));
        // The glint override turns false while the shield is disabled.
        assertEquals(false, knight.getEquipment().getItemInOffHand().getItemMeta().getEnchantmentGlintOverride());
        server.tick(20);
        health = knight.getHealth();
        assertFalse(Host.attack(steve, knight, false).isCancelled());
        assertTrue(knight.getHealth() < health);
        // Counting from the axe hit, 20 + 159 = 179 ticks still keep the key, and 21 more reach
        // 200. At that point the key is gone, the glint is back and a block sound plays at pitch
        // 1.85.
        server.tick(159);
        assertNotNull(pdc(knight, "disabled_shield"));
        server.tick(21);
        assertNull(pdc(knight, "disabled_shield"));
        assertEquals(true, knight.getEquipment().getItemInOffHand().getItemMeta().getEnchantmentGlintOverride());
        assertEquals(1, played("item.shield.block", "1.0 pitch 1.85"));
        // With the shield restored, a front hit is cancelled again.
        assertTrue(Host.attack(steve, knight, false).isCancelled());
    }

    @Test
    void evilKnightDeath()
    {
        Husk knight = eventMob("evil_knight_raid_event", "evil_knight", at(30.5, 30.5, 0), AIR);
        // A drop chance of 2 lies above any roll between 0 and 1, so the off-hand shield surely
        // drops on death.
        knight.getEquipment().setItemInOffHandDropChance(2);
        Host.kill(knight);
        ItemStack shield = Entities.inWorld(Worlds.overworld()).stream().filter(e -> e instanceof Item).map(e -> ((Item) e).getItemStack())
            .filter(item -> item.getType() == SHIELD).findFirst().orElseThrow();
        // The dropped shield has its glint override false, unlike the true it carries while held
        // by a knight whose shield works.
        assertEquals(false, shield.getItemMeta().getEnchantmentGlintOverride());
    }

    @Test
    void silenceRattlerShriekSilencesNearbyMobs()
    {
        // The rattler stands at z 2.5 facing -z, toward Steve; near stands 28 blocks from it and
        // far 43 blocks.
        Zombie rattler = eventMob("silence_rattler_event", "silence_rattler", at(0.5, 2.5, 180), IRON_SWORD);
        Player steve = Bukkit.getPlayerExact("Steve");
        rattler.setTarget(steve);
        Zombie near = Entities.spawnMob(Zombie.class, at(0.5, 30.5, 0), CUSTOM);
        Zombie far = Entities.spawnMob(Zombie.class, at(0.5, 45.5, 0), CUSTOM);
        // Steve's hit makes the rattler shriek once. The zombie 28 blocks away turns silent,
        // targets Steve and stores the rattler's UUID under silence_rattler_silenced. It also gets
        // 50 ticks of Speed II with no particles or icon.
        Host.attack(steve, rattler, false);
        assertEquals(1, played("block.sculk_shrieker.shriek", "1.0 pitch 1.85"));
        assertTrue(near.isSilent() && near.getTarget() == steve);
        assertEquals(rattler.getUniqueId().toString(), pdc(near, "silence_rattler_silenced"));
        assertEquals(new PotionEffect(PotionEffectType.SPEED, 50, 1, false, false, false), near.getPotionEffect(PotionEffectType.SPEED));
        // Neither the zombie 43 blocks away nor Steve is affected, so the reach lies between 28
        // and 43 blocks and does not include players.
        for (LivingEntity untouched : List.of(far, steve))
            assertFalse(untouched.isSilent() || pdc(untouched, "silence_rattler_silenced") != null, untouched.toString());
        // The vibration reaches the zombie 28 blocks away after 28 ticks.
        server.tick(27);
        // After 27 ticks the VIBRATION particle has been sent but the SCULK_SOUL at the target has
        // not; one more tick brings it.
        assertEquals(List.of(1L, 0L), List.of(particles("VIBRATION"), particles("SCULK_SOUL")));
        server.tick(1);
        assertEquals(1, particles("SCULK_SOUL"));
    }

    @Test
    void forestSpiritFangs() throws Exception
    {
        // forest_hunter is set to 0, so the dark forest skeleton can only become a forest_spirit.
        restartWith("mobs.yml", "Mobs:\n  forest_spirit:\n    spawn_chance: 1\n  forest_hunter:\n    spawn_chance: 0\n");
        Worlds.overworld().setBiome(0, 64, 0, Biome.DARK_FOREST);
        Skeleton spirit = Entities.spawnMob(Skeleton.class, at(0.5, 0.5, 0), NATURAL);
        assertEquals("forest_spirit", tag(spirit));
        // Yaw -90 turns the spirit toward +x, the direction in which the fang line runs.
        spirit.teleport(at(0.5, 0.5, -90));
        // The stone at x 3 lies under the path of the third fang, at x 3.5, so that fang is lifted
        // to y 65.
        Worlds.overworld().setBlock(3, 64, 0, STONE);
        // A full-power shot plays the berry-pick sound once, at volume 2 and pitch 0.25; the fangs
        // then appear over the next 100 ticks.
        Host.shootBow(spirit, 1f);
        assertEquals(1, played("block.cave_vines.pick_berries", "2.0 pitch 0.25"));
        server.tick(100);
        List<EvokerFangs> all = fangs();
        // 29 fangs in total: 20 in the line and 9 in the 3 x 3 grid.
        assertEquals(29, all.size());
        assertTrue(all.stream().allMatch(fang -> fang.isSilent() && fang.getOwner() == spirit));
        // 20 along +x one block apart, the third lifted out of the stone and the fourth on the ground;
        // then 9 in a 3 x 3 grid where the arrow ended, more than 21 blocks out.
        for (int i = 0; i < 20; i++)
            assertEquals(List.of(1.5 + i, 0.5), List.of(all.get(i).getX(), Math.round(all.get(i).getZ() * 1e6) / 1e6));
        assertEquals(List.of(64.0, 64.0, 65.0, 64.0), all.subList(0, 4).stream().map(Entity::getY).toList());
        // Fang 24, the fifth of the grid, is its centre, and fang 28 lies one block further along
        // +x and +z.
        assertEquals(all.get(24).getLocation().add(1, 0, 1), all.get(28).getLocation());
        // Every fang plays a quiet attack sound, 29 in all, besides one attack sound at volume 2
        // and pitch 2 and one EXPLOSION particle line.
        assertEquals(List.of(29L, 1L, 1L), List.of(played("entity.evoker_fangs.attack", "0.25 pitch 1.0"),
            played("entity.evoker_fangs.attack", "2.0 pitch 2.0"), particles("EXPLOSION")));
    }

    static List<EvokerFangs> fangs()
    {
        return Entities.inWorld(Worlds.overworld()).stream().filter(e -> e instanceof EvokerFangs).map(e -> (EvokerFangs) e).toList();
    }

    /** How many of n barters of a piglin give one axe or shovel forging template instead of the outcome. */
    static int templates(Piglin piglin, int n)
    {
        int replaced = 0;
        for (int i = 0; i < n; i++)
        {
            // Each barter pays one gold ingot with two obsidian as the planned outcome; a template
            // swap replaces the whole list with one item.
            List<ItemStack> outcome = Host.barter(piglin, ItemStack.of(GOLD_INGOT), List.of(ItemStack.of(OBSIDIAN, 2))).getOutcome();
            boolean template = outcome.size() == 1 && pdc(outcome.getFirst(), "custom_item") != null;
            // Anything else fails: a swapped item must be an axe or shovel forgery id, and an
            // unswapped outcome must be exactly the two obsidian.
            assertTrue(template ? pdc(outcome.getFirst(), "custom_item").matches("forgeries\\.(Axe|Shovel)\\.\\w+")
                : outcome.equals(List.of(ItemStack.of(OBSIDIAN, 2))), outcome.toString());
            replaced += template ? 1 : 0;
        }
        return replaced;
    }

    @Test
    void piglinSmithBarter() throws Exception
    {
        restartWith("mobs.yml", "Mobs:\n  piglin_smith:\n    spawn_chance: 1\n");
        int replaced = templates(Entities.spawnMob(Piglin.class, at(0.5, 0.5, 0), NATURAL), 200);
        // 200 barters must give 16 to 69 templates, about 8 to 35 percent; a plain CUSTOM piglin
        // gives none in 60.
        assertTrue(replaced > 15 && replaced < 70, "replaced " + replaced);
        assertEquals(0, templates(Entities.spawnMob(Piglin.class, at(0.5, 0.5, 0), CUSTOM), 60));
    }

    static List<String> goals(Mob mob)
    {
        // Goal keys as namespace:key strings, so they can be compared with
        // medievalplus:lance_attack_goal.
        return Bukkit.getMobGoals().getAllGoals(mob).stream().map(goal -> goal.getKey().getNamespacedKey().toString()).toList();
    }

    @Test
    void lanceGoal() throws Exception
    {
        restartWith("mobs.yml", "Mobs:\n  piglin_gladiator:\n    spawn_chance: 1\n  piglin_smith:\n    spawn_chance: 0\n");
        Player steve = join("Steve");
        Piglin gladiator = Entities.spawnMob(Piglin.class, at(0.5, -1.5, 0), NATURAL);
        // The lance goal is not there at spawn; it appears one tick later.
        assertEquals(List.of(), goals(gladiator));
        server.tick(1);
        assertEquals(List.of("medievalplus:lance_attack_goal"), goals(gladiator));
        // Its plain melee hit with a lance is cancelled.
        steve.damage(3.0, gladiator);
        assertEquals(20, steve.getHealth());
        // Given a target in reach, it charges, then pierces.
        gladiator.setTarget(steve);
        server.tick(1);
        // The product is 1 only if exactly one CRIT particle line and exactly one crit sound come
        // on the tick after targeting.
        assertEquals(1, particles("CRIT") * played("entity.player.attack.crit", "1.0 pitch 2.0"));
        // Three ticks into the charge Steve is still unhurt; the loop then ticks up to 200 more
        // times until the pierce lands.
        server.tick(3);
        assertEquals(20, steve.getHealth());
        for (int ticks = 0; steve.getHealth() == 20 && ticks < 200; ticks++)
            server.tick(1);
        assertTrue(steve.getHealth() < 20 && gladiator.getTarget() == steve);
        // A plain sword in the hand takes the goal away.
        gladiator.getEquipment().setItemInMainHand(ItemStack.of(GOLDEN_SWORD));
        // One tick after a plain sword replaces the lance, the lance goal is removed.
        server.tick(1);
        assertEquals(List.of(), goals(gladiator));
    }
}
