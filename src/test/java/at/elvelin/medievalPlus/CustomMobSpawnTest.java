package at.elvelin.medievalPlus;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.attribute.Attribute;
import org.bukkit.block.Biome;
import org.bukkit.entity.Drowned;
import org.bukkit.entity.Husk;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.PigZombie;
import org.bukkit.entity.Piglin;
import org.bukkit.entity.Skeleton;
import org.bukkit.entity.WitherSkeleton;
import org.bukkit.entity.Zoglin;
import org.bukkit.entity.Zombie;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.bukkit.generator.structure.Structure;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ArmorMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.inventory.meta.trim.TrimMaterial;
import org.bukkit.inventory.meta.trim.TrimPattern;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.util.BoundingBox;
import org.junit.jupiter.api.Test;
import standin.Entities;
import standin.Recorder;
import standin.Worlds;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * J32 to J48: natural spawns become one of the 16 evos by their rules and mobs.yml chances, and come
 * out equipped as the evo's configureMob says.
 */
class CustomMobSpawnTest extends ServerTest
{
    static final String[] EVOS = {"undead_farmer", "undead_knight", "wither_reaper", "piglin_smith", "drowned_pirate",
        "heavy_skeletal_knight", "miner_zombie", "forest_guardian", "forest_spirit", "katana_smith", "undead_samurai",
        "deep_sea_drowned", "dry_ocean_piglin", "forest_hunter", "piglin_gladiator", "pigmen_gladiator"};
    static final EquipmentSlot[] SLOTS = {EquipmentSlot.HAND, EquipmentSlot.OFF_HAND, EquipmentSlot.HEAD,
        EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};

    /** Restarts with spawn_chance 1 for the given evos and 0 for every other. */
    void chances(String... sure) throws Exception
    {
        StringBuilder yml = new StringBuilder("Mobs:\n");
        for (String id : EVOS)
            yml.append("  ").append(id).append(":\n    enabled: true\n    spawn_chance: ")
                .append(List.of(sure).contains(id) ? 1 : 0).append('\n');
        restartWith("mobs.yml", yml.toString());
    }

    static <T extends LivingEntity> T spawn(Class<T> type, double x, double y, double z, SpawnReason reason)
    {
        return Entities.spawnMob(type, new Location(Worlds.overworld(), x, y, z), reason);
    }

    static <T extends LivingEntity> T natural(Class<T> type, double x, double y, double z)
    {
        return spawn(type, x, y, z, SpawnReason.NATURAL);
    }

    static String pdc(org.bukkit.persistence.PersistentDataHolder holder, String key)
    {
        return holder.getPersistentDataContainer().get(new NamespacedKey("medievalplus", key), PersistentDataType.STRING);
    }

    static String pdc(ItemStack item, String key)
    {
        return item.getPersistentDataContainer().get(new NamespacedKey("medievalplus", key), PersistentDataType.STRING);
    }

    static String tag(LivingEntity mob)
    {
        return pdc(mob, "custom_mob");
    }

    /** Each filled slot: material, /forgery, #custom item id, drop chance. */
    static String gear(LivingEntity mob)
    {
        List<String> parts = new ArrayList<>();
        for (EquipmentSlot slot : SLOTS)
        {
            ItemStack item = mob.getEquipment().getItem(slot);
            if (item.isEmpty())
                continue;
            String forgery = pdc(item, "applied_forgery");
            String id = pdc(item, "custom_item");
            parts.add(slot + " " + item.getType() + (forgery == null ? "" : "/" + forgery.replace("forgeries.", ""))
                + (id == null ? "" : "#" + id) + " " + mob.getEquipment().getDropChance(slot));
        }
        return String.join(", ", parts);
    }

    static double base(LivingEntity mob, Attribute attribute)
    {
        return mob.getAttribute(attribute).getBaseValue();
    }

    static double modifier(LivingEntity mob, Attribute attribute, String key)
    {
        return mob.getAttribute(attribute).getModifier(new NamespacedKey("medievalplus", key)).getAmount();
    }

    static String trim(ItemStack item)
    {
        var trim = ((ArmorMeta) item.getItemMeta()).getTrim();
        return trim.getMaterial().key().value() + "/" + trim.getPattern().key().value();
    }

    static org.bukkit.Color dye(ItemStack item)
    {
        return ((LeatherArmorMeta) item.getItemMeta()).getColor();
    }

    @Test
    void j32OnlyNaturalEggAndTrialSpawnsOfAdultsOfTheEvosOwnType() throws Exception
    {
        chances(EVOS);
        for (SpawnReason reason : List.of(SpawnReason.NATURAL, SpawnReason.SPAWNER_EGG, SpawnReason.TRIAL_SPAWNER))
            assertEquals("undead_farmer", tag(spawn(Zombie.class, 0.5, 64, 0.5, reason)), reason.name());
        for (SpawnReason reason : List.of(SpawnReason.CUSTOM, SpawnReason.DEFAULT))
            assertNull(tag(spawn(Zombie.class, 0.5, 64, 0.5, reason)), reason.name());
        Zombie baby = Entities.spawn(Worlds.overworld(), new Location(Worlds.overworld(), 0.5, 64, 0.5), Zombie.class,
            Zombie::setBaby, SpawnReason.NATURAL);
        assertNull(tag(baby));
        assertEquals(Material.AIR, baby.getEquipment().getHelmet().getType());
        // A husk and a drowned are zombies, but no Zombie evo takes them (first interface rule);
        // the drowned evos need their shipwreck or depth.
        assertNull(tag(natural(Husk.class, 0.5, 64, 0.5)));
        assertNull(tag(natural(Drowned.class, 0.5, 64, 0.5)));
        // No evo for a plain Skeleton outside its structure, biome or condition.
        assertNull(tag(natural(Skeleton.class, 0.5, 64, 0.5)));
    }

    @Test
    void j32ChanceFromMobsYmlAndCumulativePick() throws Exception
    {
        chances();
        for (int i = 0; i < 20; i++)
            assertNull(tag(natural(Zombie.class, 0.5, 64, 0.5)));
        chances("undead_knight");
        assertEquals("undead_knight", tag(natural(Zombie.class, 0.5, 64, 0.5)));
        // Both sure: the first in registry order is picked by the cumulative walk.
        chances("undead_farmer", "undead_knight");
        for (int i = 0; i < 10; i++)
            assertEquals("undead_farmer", tag(natural(Zombie.class, 0.5, 64, 0.5)));
        // The defaults are written and read: 0.175 and 0.15 give about a third of zombies an evo.
        restartWith("mobs.yml", "Mobs:\n  miner_zombie:\n    spawn_chance: 1\n");
        assertTrue(read("mobs.yml").contains("spawn_chance: 0.175"));
        int evos = 0;
        for (int i = 0; i < 600; i++)
            if (tag(natural(Zombie.class, 0.5, 64, 0.5)) != null)
                evos++;
        assertTrue(evos > 140 && evos < 260, "evos " + evos);
    }

    @Test
    void j32StructureBoxGrownByTheEvosExpansion() throws Exception
    {
        chances("drowned_pirate", "miner_zombie");
        Worlds.overworld().placeStructure(Structure.SHIPWRECK, new BoundingBox(100, 60, 100, 110, 66, 110));
        Worlds.overworld().placeStructure(Structure.MINESHAFT, new BoundingBox(-100, 50, -100, -90, 60, -90));
        Worlds.overworld().loadAround(0, 0, 12);
        assertEquals("drowned_pirate", tag(natural(Drowned.class, 139.5, 64, 105)));
        assertNull(tag(natural(Drowned.class, 141, 64, 105)));
        assertEquals("drowned_pirate", tag(natural(Drowned.class, 105, 70.5, 70.5)));
        assertNull(tag(natural(Drowned.class, 105, 71.5, 105)));
        assertNull(tag(natural(Drowned.class, -95, 55, -95)));
        assertEquals("miner_zombie", tag(natural(Zombie.class, -87.5, 59.5, -95)));
        assertNull(tag(natural(Zombie.class, -86.5, 55, -95)));
        assertNull(tag(natural(Zombie.class, -95, 60.5, -95)));
        assertNull(tag(natural(Zombie.class, 105, 64, 105)));
    }

    @Test
    void j32BiomeAndConditionAtTheSpawnBlock() throws Exception
    {
        chances("forest_guardian", "forest_hunter", "deep_sea_drowned", "dry_ocean_piglin");
        Worlds.overworld().setBiome(5, 64, 5, Biome.DARK_FOREST);
        Worlds.overworld().setBiome(9, 64, 9, Biome.FOREST);
        assertEquals("forest_guardian", tag(natural(Zombie.class, 5.5, 64, 5.5)));
        assertNull(tag(natural(Zombie.class, 5.5, 65, 5.5)));
        assertNull(tag(natural(Zombie.class, 9.5, 64, 9.5)));
        assertEquals("forest_hunter", tag(natural(Skeleton.class, 9.5, 64, 9.5)));
        assertEquals("forest_hunter", tag(natural(Skeleton.class, 5.5, 64, 5.5)));
        assertNull(tag(natural(Skeleton.class, 20.5, 64, 20.5)));
        assertEquals("deep_sea_drowned", tag(natural(Drowned.class, 0.5, 44.9, 0.5)));
        assertNull(tag(natural(Drowned.class, 0.5, 45, 0.5)));
        assertEquals("dry_ocean_piglin", tag(natural(PigZombie.class, 0.5, 64, 0.5)));
        Worlds.overworld().setBlock(21, 66, 19, Material.STONE);
        assertNull(tag(natural(PigZombie.class, 20.5, 64, 20.5)));
        assertEquals("dry_ocean_piglin", tag(natural(PigZombie.class, 20.5, 64, 17.5)));
    }

    /** The custom head worn by every evo but the two samurai: a player head that never drops. */
    static void head(LivingEntity mob)
    {
        assertEquals(Material.PLAYER_HEAD, mob.getEquipment().getHelmet().getType());
        assertEquals(0f, mob.getEquipment().getHelmetDropChance());
    }

    @Test
    void j33UndeadFarmer() throws Exception
    {
        chances("undead_farmer");
        Zombie mob = natural(Zombie.class, 0.5, 64, 0.5);
        assertEquals("HAND IRON_HOE/Scythe.large_scythe 0.45, HEAD PLAYER_HEAD 0.0, CHEST LEATHER_CHESTPLATE 0.085, FEET LEATHER_BOOTS 0.085", gear(mob));
        assertEquals(-3, modifier(mob, Attribute.ATTACK_DAMAGE, "undead_farmer_bonus"));
        assertTrue(mob.canBreakDoors() && mob.isAdult());
        assertNull(mob.customName());
        // Without the Large Scythe forgery the hoe stays plain.
        restartWith("forgeries.yml", "Forgeries:\n  Scythe:\n    large_scythe:\n      enabled: false\n");
        assertEquals("HAND IRON_HOE 0.45", gear(natural(Zombie.class, 0.5, 64, 0.5)).split(", ")[0]);
    }

    @Test
    void j34UndeadKnight() throws Exception
    {
        chances("undead_knight");
        Zombie mob = natural(Zombie.class, 0.5, 64, 0.5);
        assertEquals("HAND IRON_SWORD/Sword.longsword 0.5, HEAD PLAYER_HEAD 0.0, CHEST IRON_CHESTPLATE 0.085, LEGS CHAINMAIL_LEGGINGS 0.085, FEET IRON_BOOTS 0.085", gear(mob));
        assertEquals(1.0, base(mob, Attribute.KNOCKBACK_RESISTANCE));
        assertEquals(-2, modifier(mob, Attribute.ATTACK_DAMAGE, "undead_knight_bonus"));
        assertTrue(mob.canBreakDoors() && mob.isAdult());
    }

    @Test
    void j35WitherReaper() throws Exception
    {
        chances("wither_reaper");
        WitherSkeleton mob = natural(WitherSkeleton.class, 0.5, 64, 0.5);
        WitherSkeleton plain = spawn(WitherSkeleton.class, 0.5, 64, 0.5, SpawnReason.CUSTOM);
        assertEquals("HAND DIAMOND_HOE/Scythe.chain_scythe 0.5, HEAD PLAYER_HEAD 0.0, CHEST LEATHER_CHESTPLATE 0.0, LEGS LEATHER_LEGGINGS 0.0, FEET PAPER#forgeries.Scythe.chain_scythe 0.25", gear(mob));
        assertEquals(org.bukkit.Color.BLACK, dye(mob.getEquipment().getLeggings()));
        assertTrue(mob.isInvisible());
        assertEquals(base(plain, Attribute.MOVEMENT_SPEED) * 1.15, base(mob, Attribute.MOVEMENT_SPEED), 1e-6);
        assertEquals(base(plain, Attribute.ATTACK_DAMAGE) - 3, base(mob, Attribute.ATTACK_DAMAGE));
        assertEquals(0.85, base(mob, Attribute.KNOCKBACK_RESISTANCE), 1e-6);
        assertEquals(8, base(mob, Attribute.ARMOR));
    }

    @Test
    void j36PiglinSmith() throws Exception
    {
        chances("piglin_smith");
        Piglin mob = natural(Piglin.class, 0.5, 64, 0.5);
        assertTrue(gear(mob).matches("HAND GOLDEN_AXE/Axe\\.\\w+ 1\\.0, HEAD PLAYER_HEAD 0\\.0, CHEST NETHERITE_CHESTPLATE 0\\.0"), gear(mob));
        int sharpness = mob.getEquipment().getItemInMainHand().getEnchantmentLevel(org.bukkit.enchantments.Enchantment.SHARPNESS);
        assertTrue(sharpness >= 1 && sharpness <= 5);
        assertEquals("gold/snout", trim(mob.getEquipment().getChestplate()));
        assertTrue(mob.isAdult());
    }

    @Test
    void j37DrownedPirate() throws Exception
    {
        chances("drowned_pirate");
        Worlds.overworld().placeStructure(Structure.SHIPWRECK, new BoundingBox(0, 60, 0, 10, 66, 10));
        Drowned mob = natural(Drowned.class, 0.5, 64, 0.5);
        assertEquals("HAND COPPER_SWORD/Sword.saber 0.4, OFF_HAND FISHING_ROD 0.085, HEAD PLAYER_HEAD 0.0", gear(mob));
        // A drowned that spawns with a trident keeps it.
        Drowned armed = Entities.spawn(Worlds.overworld(), new Location(Worlds.overworld(), 0.5, 64, 0.5), Drowned.class,
            d -> d.getEquipment().setItemInMainHand(ItemStack.of(Material.TRIDENT)), SpawnReason.NATURAL);
        assertEquals("HAND TRIDENT 0.085, OFF_HAND FISHING_ROD 0.085, HEAD PLAYER_HEAD 0.0", gear(armed));
    }

    @Test
    void j38HeavySkeletalKnight() throws Exception
    {
        chances("heavy_skeletal_knight");
        Worlds.overworld().placeStructure(Structure.TRIAL_CHAMBERS, new BoundingBox(0, -40, 0, 30, -20, 30));
        Skeleton mob = natural(Skeleton.class, 10.5, 64, 10.5);
        Skeleton plain = spawn(Skeleton.class, 0.5, 64, 0.5, SpawnReason.CUSTOM);
        assertEquals("HAND IRON_PICKAXE/Pickaxe.great_hammer 0.25, HEAD PLAYER_HEAD 0.0, CHEST IRON_CHESTPLATE 0.085, LEGS IRON_LEGGINGS 0.085, FEET IRON_BOOTS 0.085", gear(mob));
        assertEquals(3, mob.getEquipment().getItemInMainHand().getEnchantmentLevel(org.bukkit.enchantments.Enchantment.BREACH));
        assertEquals(0.9, base(mob, Attribute.KNOCKBACK_RESISTANCE), 1e-6);
        assertEquals(base(plain, Attribute.ATTACK_DAMAGE) - 7, base(mob, Attribute.ATTACK_DAMAGE));
        assertEquals(base(plain, Attribute.MOVEMENT_SPEED) * 0.8, base(mob, Attribute.MOVEMENT_SPEED), 1e-6);
        // Not beside the chambers: the box grows by 0 horizontally.
        assertNull(tag(natural(Skeleton.class, 31.5, 64, 10.5)));
    }

    @Test
    void j39MinerZombie() throws Exception
    {
        chances("miner_zombie");
        Worlds.overworld().placeStructure(Structure.MINESHAFT, new BoundingBox(0, 40, 0, 10, 65, 10));
        Zombie mob = natural(Zombie.class, 5.5, 64, 5.5);
        assertEquals("HAND IRON_PICKAXE/Pickaxe.pick 0.4, HEAD PLAYER_HEAD 0.0, CHEST CHAINMAIL_CHESTPLATE 0.085, FEET LEATHER_BOOTS 0.085", gear(mob));
        assertTrue(mob.getEquipment().getItemInMainHand().getEnchantments().size() >= 1);
    }

    @Test
    void j40ForestGuardian() throws Exception
    {
        chances("forest_guardian");
        Worlds.overworld().setBiome(0, 64, 0, Biome.DARK_FOREST);
        Zombie mob = natural(Zombie.class, 0.5, 64, 0.5);
        assertEquals("HAND DIAMOND_SWORD/Sword.greatsword 0.085, OFF_HAND PLAYER_HEAD#Totems.hunters_totem 1.0, HEAD PLAYER_HEAD 0.0, CHEST LEATHER_CHESTPLATE 0.085, LEGS LEATHER_LEGGINGS 0.085, FEET LEATHER_BOOTS 0.085", gear(mob));
        assertEquals(org.bukkit.Color.GREEN, dye(mob.getEquipment().getBoots()));
        assertTrue(mob.getEquipment().getItemInMainHand().getEnchantments().size() >= 1);
        assertEquals(0.95, base(mob, Attribute.KNOCKBACK_RESISTANCE), 1e-6);
        assertEquals(15, base(mob, Attribute.ARMOR));
        assertEquals(5, base(mob, Attribute.ARMOR_TOUGHNESS));
        assertTrue(mob.isAdult());
    }

    @Test
    void j41ForestSpirit() throws Exception
    {
        chances("forest_spirit");
        Worlds.overworld().setBiome(0, 64, 0, Biome.DARK_FOREST);
        Skeleton mob = natural(Skeleton.class, 0.5, 64, 0.5);
        assertTrue(gear(mob).matches("HAND BOW 0\\.085, OFF_HAND PLAYER_HEAD#(Totems\\.\\w+) 0\\.085, HEAD PLAYER_HEAD 0\\.0, "
            + "CHEST LEATHER_CHESTPLATE 0\\.085, LEGS LEATHER_LEGGINGS 0\\.085, FEET PLAYER_HEAD#\\1 1\\.0"), gear(mob));
        String totem = pdc(mob.getEquipment().getItemInOffHand(), "custom_item");
        assertTrue(!totem.equals("Totems.wooden_totem") && !totem.equals("Totems.shield_totem"), totem);
        assertTrue(mob.getEquipment().getItemInMainHand().getEnchantments().size() >= 1);
        assertEquals(4, mob.getEquipment().getChestplate().getEnchantmentLevel(org.bukkit.enchantments.Enchantment.PROTECTION));
        assertEquals(org.bukkit.Color.LIME, dye(mob.getEquipment().getLeggings()));
        assertEquals(6, base(mob, Attribute.ARMOR));
    }

    @Test
    void j42KatanaSmith() throws Exception
    {
        chances("katana_smith");
        Worlds.overworld().setBiome(0, 64, 0, Biome.CHERRY_GROVE);
        Skeleton mob = natural(Skeleton.class, 0.5, 64, 0.5);
        assertEquals("HAND IRON_SWORD/Sword.katana 0.085, OFF_HAND PAPER#forgeries.Sword.katana 1.0, CHEST IRON_CHESTPLATE 0.085, LEGS IRON_LEGGINGS 0.085, FEET IRON_BOOTS 0.085", gear(mob));
        assertEquals("emerald/silence", trim(mob.getEquipment().getBoots()));
        assertEquals(1.0, base(mob, Attribute.KNOCKBACK_RESISTANCE));
        assertEquals(30, mob.getAttribute(Attribute.MAX_HEALTH).getValue());
        assertEquals(30, mob.getHealth());
        assertTrue(!mob.getCanPickupItems());
        // Without a Katana forgery configureMob throws after tagging: the handler error is logged.
        restartWith("forgeries.yml", "Forgeries:\n  Sword:\n    katana:\n      enabled: false\n");
        Worlds.overworld().setBiome(0, 64, 0, Biome.CHERRY_GROVE);
        Skeleton failed = natural(Skeleton.class, 0.5, 64, 0.5);
        assertEquals("katana_smith", tag(failed));
        assertEquals(Material.BOW, failed.getEquipment().getItemInMainHand().getType());
        assertTrue(Recorder.all().stream().anyMatch(line -> line.contains("NoSuchElementException")));
    }

    @Test
    void j43UndeadSamurai() throws Exception
    {
        chances("undead_samurai");
        Worlds.overworld().setBiome(0, 64, 0, Biome.CHERRY_GROVE);
        Zombie mob = natural(Zombie.class, 0.5, 64, 0.5);
        assertEquals("HAND IRON_SWORD/Sword.katana 0.085, CHEST IRON_CHESTPLATE 0.085, LEGS IRON_LEGGINGS 0.085, FEET IRON_BOOTS 0.085", gear(mob));
        assertEquals("emerald/silence", trim(mob.getEquipment().getChestplate()));
        assertEquals(30, mob.getHealth());
        assertTrue(mob.canBreakDoors() && mob.isAdult() && !mob.getCanPickupItems());
    }

    @Test
    void j44DeepSeaDrowned() throws Exception
    {
        chances("deep_sea_drowned");
        Drowned mob = natural(Drowned.class, 0.5, 30, 0.5);
        assertEquals("HAND TRIDENT/Trident.harpoon 1.0, HEAD PLAYER_HEAD 0.0, CHEST LEATHER_CHESTPLATE 0.085, LEGS LEATHER_LEGGINGS 0.085, FEET LEATHER_BOOTS 0.085", gear(mob));
        assertEquals(org.bukkit.Color.BLACK, dye(mob.getEquipment().getChestplate()));
        assertEquals(15, modifier(mob, Attribute.MAX_HEALTH, "deep_sea_drowned_bonus"));
        assertEquals(35, mob.getHealth());
    }

    @Test
    void j45DryOceanPiglin() throws Exception
    {
        chances("dry_ocean_piglin");
        PigZombie mob = natural(PigZombie.class, 0.5, 64, 0.5);
        assertEquals("HAND TRIDENT/Trident.hellfork 1.0, HEAD PLAYER_HEAD 0.0, CHEST LEATHER_CHESTPLATE 0.085, LEGS LEATHER_LEGGINGS 0.085, FEET LEATHER_BOOTS 0.085", gear(mob));
        assertEquals(org.bukkit.Color.AQUA, dye(mob.getEquipment().getLeggings()));
        assertEquals("quartz/tide", trim(mob.getEquipment().getLeggings()));
        assertEquals(15, modifier(mob, Attribute.MAX_HEALTH, "dry_ocean_piglin_modifier"));
        assertEquals(-6, modifier(mob, Attribute.ATTACK_DAMAGE, "dry_ocean_piglin_modifier"));
        assertEquals(35, mob.getHealth());
        Zoglin mount = (Zoglin) mob.getVehicle();
        assertTrue(mount.isAdult() && mount.getLocation().equals(mob.getLocation()));
    }

    @Test
    void j46ForestHunter() throws Exception
    {
        chances("forest_hunter");
        Worlds.overworld().setBiome(0, 64, 0, Biome.FOREST);
        Skeleton mob = natural(Skeleton.class, 0.5, 64, 0.5);
        assertEquals("HAND BOW 0.085, OFF_HAND PLAYER_HEAD#Totems.wooden_totem 0.085, HEAD PLAYER_HEAD 0.0, CHEST LEATHER_CHESTPLATE 0.085, LEGS LEATHER_LEGGINGS 0.085, FEET PLAYER_HEAD#Totems.wooden_totem 1.0", gear(mob));
        assertEquals(org.bukkit.Color.GRAY, dye(mob.getEquipment().getChestplate()));
        // Without the Wooden Totem: a vanilla totem in the off hand and no boots.
        restartWith("items.yml", "Items:\n  Totems:\n    wooden_totem:\n      enabled: false\n");
        Worlds.overworld().setBiome(0, 64, 0, Biome.FOREST);
        assertEquals("HAND BOW 0.085, OFF_HAND TOTEM_OF_UNDYING 0.085, HEAD PLAYER_HEAD 0.0, CHEST LEATHER_CHESTPLATE 0.085, LEGS LEATHER_LEGGINGS 0.085",
            gear(natural(Skeleton.class, 0.5, 64, 0.5)));
    }

    /** J47 and J48: gold-trimmed golden armour and an enchanted golden lance. */
    static void gladiator(LivingEntity mob)
    {
        assertTrue(gear(mob).matches("HAND GOLDEN_SHOVEL/Shovel\\.\\w+ 0\\.3, HEAD PLAYER_HEAD 0\\.0, CHEST GOLDEN_CHESTPLATE 0\\.085, "
            + "LEGS GOLDEN_LEGGINGS 0\\.085, FEET GOLDEN_BOOTS 0\\.085"), gear(mob));
        ItemStack lance = mob.getEquipment().getItemInMainHand();
        int sharpness = lance.getEnchantmentLevel(org.bukkit.enchantments.Enchantment.SHARPNESS);
        int unbreaking = lance.getEnchantmentLevel(org.bukkit.enchantments.Enchantment.UNBREAKING);
        assertTrue(sharpness >= 1 && sharpness <= 5 && unbreaking >= 1 && unbreaking <= 2);
        assertEquals("gold/snout", trim(mob.getEquipment().getBoots()));
    }

    @Test
    void j47PiglinGladiator() throws Exception
    {
        chances("piglin_gladiator");
        Piglin mob = natural(Piglin.class, 0.5, 64, 0.5);
        gladiator(mob);
        assertTrue(mob.isAdult());
        int mending = 0;
        for (int i = 0; i < 100; i++)
            mending += natural(Piglin.class, 0.5, 64, 0.5).getEquipment().getItemInMainHand().getEnchantmentLevel(org.bukkit.enchantments.Enchantment.MENDING);
        assertTrue(mending > 10 && mending < 55, "mending " + mending);
    }

    @Test
    void j48PigmenGladiator() throws Exception
    {
        chances("pigmen_gladiator");
        PigZombie mob = natural(PigZombie.class, 0.5, 64, 0.5);
        gladiator(mob);
        assertTrue(mob.isAdult());
    }
}
