package at.elvelin.medievalPlus;

import com.destroystokyo.paper.profile.ProfileProperty;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.TextColor;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.attribute.Attribute;
import org.bukkit.block.Biome;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Horse;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.WanderingTrader;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.MerchantRecipe;
import org.bukkit.inventory.meta.ArmorMeta;
import org.bukkit.inventory.meta.BundleMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.inventory.meta.trim.ArmorTrim;
import org.bukkit.inventory.meta.trim.TrimMaterial;
import org.bukkit.inventory.meta.trim.TrimPattern;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.Test;
import standin.Entities;
import standin.Recorder;
import standin.WorldImpl;
import standin.Worlds;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * J23 and J25 to J31: a player runs /triggerevent and the world holds what the event spawned.
 */
class RandomEventSpawnTest extends ServerTest
{
    private static NamespacedKey key(String name)
    {
        return new NamespacedKey("medievalplus", name);
    }

    private static String tag(Entity entity)
    {
        return entity.getPersistentDataContainer().get(key("custom_mob"), PersistentDataType.STRING);
    }

    private static String forgery(ItemStack item)
    {
        return item.getPersistentDataContainer().get(key("applied_forgery"), PersistentDataType.STRING);
    }

    /** Runs the event for the player, checks it succeeded, and returns the mobs it tagged with the id. */
    private List<LivingEntity> trigger(Player player, String event, String mobId, double min, double max)
    {
        run(player, "triggerevent " + event);
        assertEquals("Triggered " + event, messages(player.getName()).getLast());
        List<LivingEntity> mobs = Entities.inWorld(player.getWorld()).stream()
            .filter(e -> mobId.equals(tag(e))).map(LivingEntity.class::cast).toList();
        double flat = Math.hypot(mobs.getLast().getX() - player.getX(), mobs.getLast().getZ() - player.getZ());
        assertTrue(flat >= min - 1e-9 && flat <= max + 1e-9, event + " at " + flat);
        assertEquals(Worlds.GROUND_Y, mobs.getLast().getY(), 1e-9);
        return mobs;
    }

    /** Checks the custom head (by its texture) and that it never drops. */
    private static void head(LivingEntity mob, String texture)
    {
        ItemStack helmet = mob.getEquipment().getHelmet();
        ProfileProperty textures = ((SkullMeta) helmet.getItemMeta()).getPlayerProfile().getProperties().iterator().next();
        assertTrue(new String(Base64.getDecoder().decode(textures.getValue()), StandardCharsets.UTF_8).contains(texture));
        assertEquals(0f, mob.getEquipment().getDropChance(EquipmentSlot.HEAD));
    }

    private void sound(Location at, String sound, String volume, String pitch)
    {
        assertTrue(sounds().contains(sound + " at " + WorldImpl.at(at) + " volume " + volume + " pitch " + pitch), sound);
    }

    private static void trade(MerchantRecipe recipe, int uses, int min, int max, Material... ingredientsBefore)
    {
        List<ItemStack> in = recipe.getIngredients();
        for (int i = 0; i < ingredientsBefore.length; i++)
            assertEquals(ingredientsBefore[i], in.get(i).getType());
        ItemStack price = in.getLast();
        assertEquals(Material.EMERALD, price.getType());
        assertTrue(price.getAmount() >= min && price.getAmount() <= max, "price " + price.getAmount());
        assertEquals(uses, recipe.getMaxUses());
    }

    private static void trims(EntityEquipment equipment, TrimMaterial material, TrimPattern pattern, Material... pieces)
    {
        ItemStack[] worn = { equipment.getChestplate(), equipment.getLeggings(), equipment.getBoots() };
        for (int i = 0; i < 3; i++)
        {
            assertEquals(pieces[i], worn[i].getType());
            assertEquals(new ArmorTrim(material, pattern), ((ArmorMeta) worn[i].getItemMeta()).getTrim());
        }
    }

    private WanderingTrader merchant(String event, String id, String name, int color, String texture)
    {
        WanderingTrader trader = (WanderingTrader) trigger(join("Steve"), event, id, 10, 50).getFirst();
        head(trader, texture);
        assertEquals(Component.text(name, TextColor.color(color)), trader.customName());
        assertFalse(trader.isCustomNameVisible());
        sound(trader.getLocation(), "minecraft:item.goat_horn.sound.1", "3.5", "1.2");
        return trader;
    }

    @Test
    void pickSkipsTheLastTwoEventsAndKeepsHistoryOnFailure()
    {
        Player steve = join("Steve");
        List<String> picked = new ArrayList<>();
        for (int i = 0; i < 14; i++)
        {
            run(steve, "triggerevent");
            String got = messages("Steve").getLast();
            assertTrue(got.startsWith("Triggered ") && !got.contains("centurion"), got);
            picked.add(got.substring("Triggered ".length()));
        }
        for (int i = 2; i < picked.size(); i++)
            assertTrue(!picked.get(i).equals(picked.get(i - 1)) && !picked.get(i).equals(picked.get(i - 2)), picked.toString());
        assertEquals(picked.getLast(), steve.getPersistentDataContainer().get(key("last_event_0"), PersistentDataType.STRING));
        assertEquals(picked.get(12), steve.getPersistentDataContainer().get(key("last_event_1"), PersistentDataType.STRING));

        // no spot: the history stays
        for (int x = -8; x <= 8; x++)
            for (int z = -8; z <= 8; z++)
                Worlds.overworld().unloadChunk(x, z);
        run(steve, "triggerevent");
        assertEquals("Could not find a valid spawn location.", messages("Steve").getLast());
        assertEquals(picked.getLast(), steve.getPersistentDataContainer().get(key("last_event_0"), PersistentDataType.STRING));

        // the only candidate in the nether repeats; none outside its biomes
        Player alex = Entities.join("Alex", new Location(Worlds.nether(), 0.5, Worlds.GROUND_Y, 0.5));
        run(alex, "triggerevent");
        run(alex, "triggerevent");
        assertEquals(List.of("Triggered centurion_patrol_event", "Triggered centurion_patrol_event"), messages("Alex").subList(1, 3));
        Worlds.nether().setBiome(0, Worlds.GROUND_Y, 0, Biome.SOUL_SAND_VALLEY);
        run(alex, "triggerevent");
        assertEquals("No event to trigger was found!", messages("Alex").getLast());
    }

    @Test
    void horseMerchantComesWithHorseAndHoofPlates() throws Exception
    {
        WanderingTrader trader = merchant("horse_merchant_event", "horse_merchant", "Horse Merchant", 0xDA672C, "94bdaa834f81d96db1b36386eb81adaf49676401000f4fad096f22f59fd4c8a2");
        Horse horse = Entities.inWorld(Worlds.overworld()).stream().filter(Horse.class::isInstance).map(Horse.class::cast).findFirst().orElseThrow();
        assertTrue(horse.isTamed());
        assertNull(horse.getOwner());
        assertSame(trader, horse.getLeashHolder());
        assertEquals(trader.getLocation(), horse.getLocation());
        assertEquals(Material.SADDLE, horse.getEquipment().getItem(EquipmentSlot.SADDLE).getType());
        assertEquals(Material.IRON_HORSE_ARMOR, horse.getEquipment().getItem(EquipmentSlot.BODY).getType());

        List<MerchantRecipe> offers = trader.getRecipes();
        assertEquals(6, offers.size());
        String[] plates = { "copper", "iron", "diamond", "netherite" };
        int[][] prices = { { 5, 6 }, { 12, 15 }, { 20, 25 }, { 32, 41 } };
        for (int i = 0; i < 4; i++)
        {
            assertTrue(offers.get(i).getResult().isSimilar(item("Hooves." + plates[i] + "_hooves")), plates[i]);
            trade(offers.get(i), 1, prices[i][0], prices[i][1]);
        }
        assertEquals(Material.SADDLE, offers.get(4).getResult().getType());
        trade(offers.get(4), offers.get(4).getMaxUses(), 5, 5);
        assertTrue(offers.get(4).getMaxUses() == 1 || offers.get(4).getMaxUses() == 2);
        assertEquals(Material.IRON_HORSE_ARMOR, offers.get(5).getResult().getType());
        trade(offers.get(5), 1, 15, 15);
    }

    @Test
    void travelingDruidSellsTotems() throws Exception
    {
        WanderingTrader trader = merchant("traveling_druid_event", "traveling_druid", "Traveling Druid", 0x997D6E, "51e80ca02618b8e3149d44e4323a85069b37c253c5eac5910cd61e5d519f3354");
        List<MerchantRecipe> offers = trader.getRecipes();
        List<String> others = List.of("chorus", "cleansing", "enchanted", "hunters", "joker", "shield", "wind_charged");
        assertEquals(1 + others.size(), offers.size());
        assertTrue(offers.getFirst().getResult().isSimilar(item("Totems.wooden_totem")));
        trade(offers.getFirst(), 4, 10, 19);
        for (int i = 0; i < others.size(); i++)
        {
            MerchantRecipe offer = offers.get(i + 1);
            assertTrue(offer.getResult().isSimilar(item("Totems." + others.get(i) + "_totem")), others.get(i));
            assertEquals(2, offer.getIngredients().size());
            assertEquals(Material.TOTEM_OF_UNDYING, offer.getIngredients().getFirst().getType());
            assertEquals(2, offer.getMaxUses());
        }
    }

    @Test
    void wanderingSmithSellsForgedWeaponsAndTemplates()
    {
        WanderingTrader trader = merchant("wandering_smith_event", "wandering_smith", "Wandering Smith", 0x2E2F36, "d7485d84c5861f848b9cf45722388d8b95bffb406b101b88e4b989cfc67528a5");
        List<MerchantRecipe> offers = trader.getRecipes();
        assertEquals(11, offers.size());
        List<String> swords = new ArrayList<>();
        for (int i = 0; i < 4; i += 2)
        {
            String sword = forgery(offers.get(i).getResult());
            assertTrue(sword.startsWith("forgeries.Sword."), sword);
            swords.add(sword);
            assertEquals(Material.IRON_SWORD, offers.get(i).getResult().getType());
            trade(offers.get(i), 2, 5, 11);
            assertEquals(Material.DIAMOND_SWORD, offers.get(i + 1).getResult().getType());
            assertEquals(sword, forgery(offers.get(i + 1).getResult()));
            trade(offers.get(i + 1), 2, 20, 34);
        }
        assertFalse(swords.get(0).equals(swords.get(1)));
        assertEquals("forgeries.Scythe.large_scythe", forgery(offers.get(4).getResult()));
        assertEquals(Material.DIAMOND_HOE, offers.get(4).getResult().getType());
        trade(offers.get(4), 2, 20, 39);
        String shield = forgery(offers.get(5).getResult());
        assertTrue(shield.startsWith("forgeries.Shield."), shield);
        trade(offers.get(5), 2, 8, 12);
        String[] templates = { swords.get(0), swords.get(1), "forgeries.Scythe.large_scythe", shield, "forgeries.Default.default" };
        int[][] prices = { { 18, 41 }, { 18, 41 }, { 18, 41 }, { 12, 16 }, { 5, 9 } };
        for (int i = 0; i < 5; i++)
        {
            assertEquals(templates[i], offers.get(6 + i).getResult().getPersistentDataContainer().get(key("custom_item"), PersistentDataType.STRING));
            trade(offers.get(6 + i), i == 4 ? 12 : 1, prices[i][0], prices[i][1]);
        }
    }

    @Test
    void thievesCarryDaggersAndLootBundles()
    {
        List<LivingEntity> thieves = trigger(join("Steve"), "thief_event", "thief", 24, 48);
        assertEquals(5, thieves.size());
        for (LivingEntity thief : thieves)
        {
            assertEquals(thieves.getFirst().getLocation(), thief.getLocation());
            head(thief, "32a7800df2c14b56092cfc539421435f7c74626d34e6ce74d73d430216d5f8fc");
            EntityEquipment gear = thief.getEquipment();
            assertEquals(Material.IRON_SWORD, gear.getItemInMainHand().getType());
            assertEquals("forgeries.Sword.dagger", forgery(gear.getItemInMainHand()));
            assertEquals(0.2f, gear.getDropChance(EquipmentSlot.HAND));
            assertEquals(Material.BUNDLE, gear.getItemInOffHand().getType());
            assertEquals(0.5f, gear.getDropChance(EquipmentSlot.OFF_HAND));
            List<ItemStack> loot = ((BundleMeta) gear.getItemInOffHand().getItemMeta()).getItems();
            assertFalse(loot.isEmpty());
            for (int i = 0; i < loot.size(); i++)
                for (int j = i + 1; j < loot.size(); j++)
                    assertFalse(loot.get(i).isSimilar(loot.get(j)), "similar stacks are merged");
            assertEquals(0.35 * 1.2, thief.getAttribute(Attribute.MOVEMENT_SPEED).getBaseValue(), 1e-9);
            assertEquals(0, thief.getAttribute(Attribute.ATTACK_DAMAGE).getBaseValue(), 1e-9);
        }
        sound(thieves.getFirst().getLocation(), "minecraft:item.goat_horn.sound.5", "5.0", "1.1");
    }

    @Test
    void evilKnightsRaidWithHeavyShields()
    {
        List<LivingEntity> knights = trigger(join("Steve"), "evil_knight_raid_event", "evil_knight", 24, 48);
        assertEquals(4, knights.size());
        for (LivingEntity knight : knights)
        {
            head(knight, "1a3e1a050ffdae2cf342fe38c61ebac7e06ac58ce1a6003fe23ea8ae4b58c608");
            EntityEquipment gear = knight.getEquipment();
            assertEquals(Material.GOLDEN_SWORD, gear.getItemInMainHand().getType());
            ItemStack shield = gear.getItemInOffHand();
            assertEquals("forgeries.Shield.heavy_shield", forgery(shield));
            assertEquals(Boolean.TRUE, shield.getItemMeta().getEnchantmentGlintOverride());
            assertEquals(0.4f, gear.getDropChance(EquipmentSlot.OFF_HAND));
            trims(gear, TrimMaterial.GOLD, TrimPattern.BOLT, Material.LEATHER_CHESTPLATE, Material.LEATHER_LEGGINGS, Material.LEATHER_BOOTS);
            assertEquals(Color.BLACK, ((LeatherArmorMeta) gear.getBoots().getItemMeta()).getColor());
            for (EquipmentSlot slot : List.of(EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET))
                assertEquals(0f, gear.getDropChance(slot));
            assertEquals(0.5, knight.getAttribute(Attribute.KNOCKBACK_RESISTANCE).getBaseValue());
            assertTrue(((org.bukkit.entity.Ageable) knight).isAdult());
        }
        sound(knights.getFirst().getLocation(), "minecraft:item.goat_horn.sound.3", "4.0", "1.1");
    }

    @Test
    void silenceRattlerWearsItsGear() throws Exception
    {
        LivingEntity rattler = trigger(join("Steve"), "silence_rattler_event", "silence_rattler", 24, 48).getFirst();
        assertTrue(rattler.isInvisible() && rattler.isSilent());
        head(rattler, "1cafe848fd755d998a06a58321912244cf76eef1ce78a51228fdd1020ab73a68");
        EntityEquipment gear = rattler.getEquipment();
        trims(gear, TrimMaterial.LAPIS, TrimPattern.SILENCE, Material.DIAMOND_CHESTPLATE, Material.DIAMOND_LEGGINGS, Material.DIAMOND_BOOTS);
        assertTrue(gear.getItemInMainHand().isSimilar(item("silence_shrieker")));
        assertEquals(1.1f, gear.getDropChance(EquipmentSlot.HAND));
        double[][] stats = { { 3 + 3, base(rattler, Attribute.ATTACK_DAMAGE) }, { 0.23 * 0.75, base(rattler, Attribute.MOVEMENT_SPEED) },
            { 1, base(rattler, Attribute.KNOCKBACK_RESISTANCE) }, { 20, base(rattler, Attribute.ARMOR) },
            { 12, base(rattler, Attribute.ARMOR_TOUGHNESS) }, { 1, base(rattler, Attribute.SPAWN_REINFORCEMENTS) },
            { 60, base(rattler, Attribute.FOLLOW_RANGE) } };
        for (double[] stat : stats)
            assertEquals(stat[0], stat[1], 1e-9);
        assertTrue(((org.bukkit.entity.Ageable) rattler).isAdult());
        assertFalse(rattler.getRemoveWhenFarAway());
        sound(rattler.getLocation(), "minecraft:block.sculk_shrieker.shriek", "3.5", "1.8");
    }

    private static double base(LivingEntity mob, Attribute attribute)
    {
        return mob.getAttribute(attribute).getBaseValue();
    }

    @Test
    void centurionPatrolMarchesInNetherWastesAndCrimsonForest()
    {
        Player steve = join("Steve");
        run(steve, "triggerevent centurion_patrol_event");
        assertEquals("Could not find a valid spawn location.", messages("Steve").getLast());
        Player alex = Entities.join("Alex", new Location(Worlds.nether(), 0.5, Worlds.GROUND_Y, 0.5));
        Worlds.nether().setBiome(0, Worlds.GROUND_Y, 0, Biome.SOUL_SAND_VALLEY);
        run(alex, "triggerevent centurion_patrol_event");
        assertEquals("Could not find a valid spawn location.", messages("Alex").getLast());
        Worlds.nether().setBiome(0, Worlds.GROUND_Y, 0, Biome.CRIMSON_FOREST);
        run(alex, "triggerevent centurion_patrol_event");
        Worlds.nether().setBiome(0, Worlds.GROUND_Y, 0, Biome.NETHER_WASTES);

        List<LivingEntity> gladiators = trigger(alex, "centurion_patrol_event", "piglin_gladiator", 10, 50);
        assertEquals(10, gladiators.size(), "five per patrol");
        gladiators.forEach(g -> assertEquals(org.bukkit.entity.EntityType.PIGLIN, g.getType()));
        List<LivingEntity> centurions = trigger(alex, "centurion_patrol_event", "piglin_centurion", 10, 50);
        assertEquals(3, centurions.size());
        LivingEntity centurion = centurions.getLast();
        assertEquals(org.bukkit.entity.EntityType.PIGLIN_BRUTE, centurion.getType());
        head(centurion, "e552b8006f49d163a795e47b67508bae58017a3682f667f8ce0f06b04522c4f1");
        EntityEquipment gear = centurion.getEquipment();
        trims(gear, TrimMaterial.NETHERITE, TrimPattern.SNOUT, Material.DIAMOND_CHESTPLATE, Material.DIAMOND_LEGGINGS, Material.DIAMOND_BOOTS);
        ItemStack lance = gear.getItemInMainHand();
        assertTrue(forgery(lance).startsWith("forgeries.Shovel."), forgery(lance));
        assertTrue(lance.getEnchantmentLevel(Enchantment.SHARPNESS) >= 1 && lance.getEnchantmentLevel(Enchantment.UNBREAKING) >= 1);
        assertEquals(Material.YELLOW_BUNDLE, gear.getItemInOffHand().getType());
        assertFalse(((BundleMeta) gear.getItemInOffHand().getItemMeta()).getItems().isEmpty());
        assertEquals(1.0f, gear.getDropChance(EquipmentSlot.OFF_HAND));
        assertEquals(1.2, base(centurion, Attribute.SCALE), 1e-6);

        Location at = centurion.getLocation();
        sound(at, "minecraft:entity.piglin_brute.ambient", "3.0", "0.3");
        sound(at, "minecraft:music_disc.pigstep", "3.0", "1.2");
        assertTrue(Recorder.lines("particle").stream().anyMatch(p -> p.startsWith("DUST x500 at " + WorldImpl.at(at.clone().add(0, 3, 0)))));
        String stop = "stop minecraft:music_disc.pigstep for Alex";
        server.tick(199);
        assertFalse(sounds().contains(stop));
        server.tick(1);
        assertTrue(sounds().contains(stop));
    }

    @Test
    void disabledGladiatorBreaksThePatrolWithoutHistory() throws Exception
    {
        restartWith("mobs.yml", "Mobs:\n  piglin_gladiator:\n    enabled: false\n");
        Player alex = Entities.join("Alex", new Location(Worlds.nether(), 0.5, Worlds.GROUND_Y, 0.5));
        run(alex, "triggerevent centurion_patrol_event");
        assertEquals("An internal error occurred while attempting to perform this command", messages("Alex").getLast());
        assertFalse(alex.getPersistentDataContainer().has(key("last_event_0"), PersistentDataType.STRING));
        assertTrue(Entities.inWorld(Worlds.nether()).stream().noneMatch(e -> "piglin_gladiator".equals(tag(e))));
    }
}
