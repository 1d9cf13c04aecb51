package at.elvelin.medievalPlus;

import com.destroystokyo.paper.entity.ai.Goal;
import net.kyori.adventure.text.format.TextColor;
import org.bukkit.*;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.*;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.MerchantRecipe;
import org.bukkit.inventory.meta.BundleMeta;
import org.junit.jupiter.api.Test;
import standin.Entities;
import standin.Host;
import standin.Worlds;

import java.util.ArrayList;
import java.util.List;

import static at.elvelin.medievalPlus.CustomMobSpawnTest.base;
import static at.elvelin.medievalPlus.CustomMobSpawnTest.dye;
import static at.elvelin.medievalPlus.CustomMobSpawnTest.gear;
import static at.elvelin.medievalPlus.CustomMobSpawnTest.pdc;
import static at.elvelin.medievalPlus.CustomMobSpawnTest.tag;
import static at.elvelin.medievalPlus.CustomMobSpawnTest.trim;
import static org.junit.jupiter.api.Assertions.*;

/**
 * J49 and J50 (helmet pickup, goals on add to world) and J51 to J57: the event mobs come out of
 * their events with the gear, stats and trades of their configureMob.
 */
class CustomMobEventTest extends ServerTest
{
    /** Steve triggers the event; the mobs tagged with the id, from the world the player is in. */
    <T extends LivingEntity> List<T> event(String eventId, String mobId)
    {
        console("triggerevent " + eventId + " Steve");
        return tagged(mobId);
    }

    @SuppressWarnings("unchecked")
    static <T extends LivingEntity> List<T> tagged(String mobId)
    {
        List<T> mobs = new ArrayList<>();
        for (Entity entity : Entities.inWorld(Bukkit.getPlayerExact("Steve").getWorld()))
            if (entity instanceof LivingEntity living && mobId.equals(tag(living)))
                mobs.add((T) living);
        return mobs;
    }

    static String recipe(MerchantRecipe recipe)
    {
        ItemStack result = recipe.getResult();
        String id = pdc(result, "custom_item");
        String forgery = pdc(result, "applied_forgery");
        List<String> costs = recipe.getIngredients().stream().map(i -> i.getType() + " " + i.getAmount()).toList();
        return (id != null ? id : result.getType() + (forgery == null ? "" : "/" + forgery)) + " x" + recipe.getMaxUses() + " for " + costs;
    }

    static void costBetween(MerchantRecipe recipe, int min, int max)
    {
        int amount = recipe.getIngredients().get(0).getAmount();
        assertTrue(amount >= min && amount <= max, recipe(recipe));
    }

    static TextColor color(Entity entity)
    {
        return entity.customName().color();
    }

    @Test
    void j49TaggedMobsDoNotPickUpHelmets() throws Exception
    {
        restartWith("mobs.yml", "Mobs:\n  undead_farmer:\n    spawn_chance: 1\n");
        Location at = new Location(Worlds.overworld(), 0.5, 64, 0.5);
        Zombie farmer = Entities.spawnMob(Zombie.class, at, SpawnReason.NATURAL);
        for (Material helmet : List.of(Material.IRON_HELMET, Material.LEATHER_HELMET))
        {
            Item drop = Worlds.overworld().dropItem(at, ItemStack.of(helmet));
            assertTrue(Host.pickUp(farmer, drop).isCancelled());
            assertTrue(drop.isValid());
            assertEquals(Material.PLAYER_HEAD, farmer.getEquipment().getHelmet().getType());
        }
        assertFalse(Host.pickUp(farmer, Worlds.overworld().dropItem(at, ItemStack.of(Material.IRON_SWORD))).isCancelled());
        assertEquals(Material.IRON_SWORD, farmer.getEquipment().getItemInMainHand().getType());
        Zombie plain = Entities.spawnMob(Zombie.class, at, SpawnReason.CUSTOM);
        assertFalse(Host.pickUp(plain, Worlds.overworld().dropItem(at, ItemStack.of(Material.IRON_HELMET))).isCancelled());
        assertEquals(Material.IRON_HELMET, plain.getEquipment().getHelmet().getType());
    }

    @Test
    void j50EvosKeepTheirGoalsWhenAddedToAWorld() throws Exception
    {
        restartWith("mobs.yml", "Mobs:\n  undead_knight:\n    spawn_chance: 1\n  undead_farmer:\n    spawn_chance: 0\n");
        Location at = new Location(Worlds.overworld(), 0.5, 64, 0.5);
        Zombie knight = Entities.spawnMob(Zombie.class, at, SpawnReason.NATURAL);
        Zombie plain = Entities.spawnMob(Zombie.class, at, SpawnReason.CUSTOM);
        server.tick(2);
        assertEquals("undead_knight", tag(knight));
        assertEquals(Bukkit.getMobGoals().getAllGoals(plain).stream().map(Goal::getKey).toList(),
            Bukkit.getMobGoals().getAllGoals(knight).stream().map(Goal::getKey).toList());
        assertFalse(Bukkit.getMobGoals().getAllGoals(knight).isEmpty());
    }

    @Test
    void j51HorseMerchant()
    {
        join("Steve");
        WanderingTrader trader = this.<WanderingTrader>event("horse_merchant_event", "horse_merchant").getFirst();
        assertEquals("HEAD PLAYER_HEAD@0.0", gear(trader));
        assertEquals(TextColor.color(0xDA672C), color(trader));
        assertFalse(trader.isCustomNameVisible());
        Horse horse = (Horse) Entities.inWorld(trader.getWorld()).stream().filter(e -> e instanceof Horse).findFirst().orElseThrow();
        assertTrue(horse.isTamed());
        assertNull(horse.getOwner());
        assertSame(trader, horse.getLeashHolder());
        assertEquals(Material.SADDLE, horse.getEquipment().getItem(EquipmentSlot.SADDLE).getType());
        assertEquals(Material.IRON_HORSE_ARMOR, horse.getEquipment().getItem(EquipmentSlot.BODY).getType());
        List<MerchantRecipe> offers = trader.getRecipes();
        List<String> ids = offers.stream().map(r -> recipe(r).split(" ")[0]).toList();
        assertEquals(List.of("Hooves.copper_hooves", "Hooves.iron_hooves", "Hooves.diamond_hooves",
            "Hooves.netherite_hooves", "SADDLE", "IRON_HORSE_ARMOR"), ids);
        int[][] costs = {{5, 6}, {12, 15}, {20, 25}, {32, 41}};
        for (int i = 0; i < 4; i++)
        {
            costBetween(offers.get(i), costs[i][0], costs[i][1]);
            assertEquals(1, offers.get(i).getMaxUses());
        }
        assertTrue(recipe(offers.get(4)).matches("SADDLE x[12] for \\[EMERALD 5]"));
        assertEquals("IRON_HORSE_ARMOR x1 for [EMERALD 15]", recipe(offers.get(5)));
    }

    @Test
    void j52TravelingDruid()
    {
        join("Steve");
        WanderingTrader druid = this.<WanderingTrader>event("traveling_druid_event", "traveling_druid").getFirst();
        assertEquals("HEAD PLAYER_HEAD@0.0", gear(druid));
        assertEquals(TextColor.color(0x997D6E), color(druid));
        List<MerchantRecipe> offers = druid.getRecipes();
        assertTrue(recipe(offers.get(0)).matches("Totems\\.wooden_totem x4 for \\[EMERALD 1\\d]"), recipe(offers.get(0)));
        List<String> rest = offers.subList(1, offers.size()).stream().map(r -> recipe(r).replaceAll(", \\w+ \\d+]", "]")).toList();
        assertEquals(List.of("chorus", "cleansing", "enchanted", "hunters", "joker", "shield", "wind_charged").stream()
            .map(t -> "Totems." + t + "_totem x2 for [TOTEM_OF_UNDYING 1]").toList(), rest);
        assertTrue(offers.stream().skip(1).allMatch(r -> r.getIngredients().size() == 2));
    }

    @Test
    void j53WanderingSmith()
    {
        join("Steve");
        WanderingTrader smith = this.<WanderingTrader>event("wandering_smith_event", "wandering_smith").getFirst();
        assertEquals("HEAD PLAYER_HEAD@0.0", gear(smith));
        assertEquals(TextColor.color(0x2E2F36), color(smith));
        List<MerchantRecipe> offers = smith.getRecipes();
        List<String> text = offers.stream().map(CustomMobEventTest::recipe).toList();
        assertEquals(11, offers.size(), text.toString());
        String first = pdc(offers.get(0).getResult(), "applied_forgery");
        String second = pdc(offers.get(2).getResult(), "applied_forgery");
        assertTrue(first.startsWith("forgeries.Sword.") && second.startsWith("forgeries.Sword.") && !first.equals(second), text.toString());
        List<String> expected = List.of("IRON_SWORD/" + first + " x2", "DIAMOND_SWORD/" + first + " x2",
            "IRON_SWORD/" + second + " x2", "DIAMOND_SWORD/" + second + " x2", "DIAMOND_HOE/forgeries.Scythe.large_scythe x2",
            "SHIELD/forgeries.Shield.", first + " x1", second + " x1", "forgeries.Scythe.large_scythe x1", "forgeries.Shield.",
            "forgeries.Default.default x12");
        int[][] costs = {{5, 11}, {20, 34}, {5, 11}, {20, 34}, {20, 39}, {8, 12}, {18, 41}, {18, 41}, {18, 41}, {12, 16}, {5, 9}};
        for (int i = 0; i < 11; i++)
        {
            assertTrue(text.get(i).startsWith(expected.get(i)), text.get(i));
            costBetween(offers.get(i), costs[i][0], costs[i][1]);
        }
        assertTrue(text.get(9).startsWith(pdc(offers.get(5).getResult(), "applied_forgery") + " x1"), text.toString());
    }

    @Test
    void j54Thief()
    {
        join("Steve");
        List<Vindicator> thieves = event("thief_event", "thief");
        assertEquals(5, thieves.size());
        Vindicator plain = Entities.spawnMob(Vindicator.class, thieves.getFirst().getLocation(), SpawnReason.CUSTOM);
        for (Vindicator thief : thieves)
        {
            assertEquals("HAND IRON_SWORD/Sword.dagger@0.2, OFF_HAND BUNDLE@0.5, HEAD PLAYER_HEAD@0.0", gear(thief));
            List<ItemStack> loot = ((BundleMeta) thief.getEquipment().getItemInOffHand().getItemMeta()).getItems();
            assertFalse(loot.isEmpty());
            // Similar stacks are merged.
            for (ItemStack stack : loot)
                assertEquals(1, loot.stream().filter(stack::isSimilar).count(), loot.toString());
            assertEquals(base(plain, Attribute.MOVEMENT_SPEED) * 1.2, base(thief, Attribute.MOVEMENT_SPEED), 1e-9);
            assertEquals(base(plain, Attribute.ATTACK_DAMAGE) - 5, base(thief, Attribute.ATTACK_DAMAGE));
        }
    }

    @Test
    void j55EvilKnight()
    {
        join("Steve");
        List<Husk> knights = event("evil_knight_raid_event", "evil_knight");
        assertEquals(4, knights.size());
        for (Husk knight : knights)
        {
            assertEquals("HAND GOLDEN_SWORD, OFF_HAND SHIELD/Shield.heavy_shield@0.4, HEAD PLAYER_HEAD@0.0, "
                + "CHEST LEATHER_CHESTPLATE@0.0, LEGS LEATHER_LEGGINGS@0.0, FEET LEATHER_BOOTS@0.0", gear(knight));
            assertEquals(Boolean.TRUE, knight.getEquipment().getItemInOffHand().getItemMeta().getEnchantmentGlintOverride());
            assertEquals(Color.BLACK, dye(knight.getEquipment().getLeggings()));
            assertEquals("gold/bolt", trim(knight.getEquipment().getBoots()));
            assertEquals(0.5, base(knight, Attribute.KNOCKBACK_RESISTANCE));
            assertTrue(knight.isAdult());
        }
    }

    @Test
    void j56SilenceRattler()
    {
        join("Steve");
        List<Zombie> rattlers = event("silence_rattler_event", "silence_rattler");
        assertEquals(1, rattlers.size());
        Zombie rattler = rattlers.getFirst();
        Zombie plain = Entities.spawnMob(Zombie.class, rattler.getLocation(), SpawnReason.CUSTOM);
        assertEquals("HAND SCULK_SHRIEKER#silence_shrieker@1.1, HEAD PLAYER_HEAD@0.0, CHEST DIAMOND_CHESTPLATE, "
            + "LEGS DIAMOND_LEGGINGS, FEET DIAMOND_BOOTS", gear(rattler));
        assertEquals("lapis/silence", trim(rattler.getEquipment().getLeggings()));
        assertTrue(rattler.isInvisible() && rattler.isSilent() && rattler.isAdult() && !rattler.getRemoveWhenFarAway());
        assertEquals(base(plain, Attribute.ATTACK_DAMAGE) + 3, base(rattler, Attribute.ATTACK_DAMAGE));
        assertEquals(base(plain, Attribute.MOVEMENT_SPEED) * 0.75, base(rattler, Attribute.MOVEMENT_SPEED), 1e-9);
        assertEquals(List.of(1.0, 20.0, 12.0, 1.0, 60.0), List.of(base(rattler, Attribute.KNOCKBACK_RESISTANCE),
            base(rattler, Attribute.ARMOR), base(rattler, Attribute.ARMOR_TOUGHNESS),
            base(rattler, Attribute.SPAWN_REINFORCEMENTS), base(rattler, Attribute.FOLLOW_RANGE)));
    }

    @Test
    void j57PiglinCenturion()
    {
        Worlds.nether().loadAround(0, 0, 4);
        Entities.join("Steve", new Location(Worlds.nether(), 0.5, Worlds.GROUND_Y, 0.5));
        List<PiglinBrute> centurions = event("centurion_patrol_event", "piglin_centurion");
        assertEquals(1, centurions.size());
        PiglinBrute centurion = centurions.getFirst();
        assertTrue(gear(centurion).matches("HAND DIAMOND_SHOVEL/Shovel\\.\\w+@1\\.0, OFF_HAND YELLOW_BUNDLE@1\\.0, HEAD PLAYER_HEAD@0\\.0, "
            + "CHEST DIAMOND_CHESTPLATE, LEGS DIAMOND_LEGGINGS, FEET DIAMOND_BOOTS"), gear(centurion));
        ItemStack lance = centurion.getEquipment().getItemInMainHand();
        int sharpness = lance.getEnchantmentLevel(Enchantment.SHARPNESS);
        int unbreaking = lance.getEnchantmentLevel(Enchantment.UNBREAKING);
        assertTrue(sharpness >= 1 && sharpness <= 5 && unbreaking >= 1 && unbreaking <= 2);
        assertFalse(((BundleMeta) centurion.getEquipment().getItemInOffHand().getItemMeta()).getItems().isEmpty());
        assertEquals("netherite/snout", trim(centurion.getEquipment().getChestplate()));
        assertEquals(1.2, base(centurion, Attribute.SCALE), 1e-6);
        assertEquals(0.9, base(centurion, Attribute.KNOCKBACK_RESISTANCE), 1e-6);
        AttributeModifier debuff = centurion.getAttribute(Attribute.ATTACK_DAMAGE).getModifier(
            new NamespacedKey("medievalplus", "piglin_centurion_debuff"));
        assertEquals(-0.2, debuff.getAmount(), 1e-6);
        assertEquals(AttributeModifier.Operation.ADD_SCALAR, debuff.getOperation());
        assertTrue(centurion.isAdult());
        assertEquals(5, tagged("piglin_gladiator").size());
    }
}
