/*
 * Tests how a natural spawn becomes one of the evos, and what it wears. chances rewrites mobs.yml
 * so that the named evos have spawn_chance 1 and all others 0, then restarts. evo prepares a
 * biome, a structure or a spawn height, spawns one natural mob at 0.5 64 0.5 and checks its tag.
 * The static helpers turn mobs and items into comparable strings and rounded numbers, and
 * CustomMobEventTest imports them too.
 */
package at.elvelin.medievalPlus;

import org.bukkit.*;
import org.bukkit.attribute.Attribute;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.block.Biome;
import org.bukkit.entity.*;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.bukkit.generator.structure.Structure;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ArmorMeta;
import org.bukkit.persistence.PersistentDataHolder;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.util.BoundingBox;
import org.junit.jupiter.api.Test;
import standin.Entities;
import standin.Recorder;
import standin.Worlds;

import java.util.ArrayList;
import java.util.List;

import static org.bukkit.attribute.Attribute.*;
import static org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason.*;
import static org.bukkit.inventory.EquipmentSlot.*;
import static org.bukkit.enchantments.Enchantment.*;
import static org.junit.jupiter.api.Assertions.*;

/**
 * Natural spawns become one of the 16 evos by their rules and mobs.yml chances, and come
 * out equipped as the evo's configureMob says.
 */
class CustomMobSpawnTest extends ServerTest
{
    /**
     * chances writes one entry per id listed here, so every evo not named gets an explicit
     * spawn_chance of 0.
     */
    static final String[] EVOS = {"undead_farmer", "undead_knight", "wither_reaper", "piglin_smith", "drowned_pirate",
        "heavy_skeletal_knight", "miner_zombie", "forest_guardian", "forest_spirit", "katana_smith", "undead_samurai",
        "deep_sea_drowned", "dry_ocean_piglin", "forest_hunter", "piglin_gladiator", "pigmen_gladiator"};

    /** Restarts with spawn_chance 1 for the given evos and 0 for every other. */
    void chances(String... sure) throws Exception
    {
        StringBuilder yml = new StringBuilder("Mobs:\n");
        for (String id : EVOS)
            yml.append("  ").append(id).append(":\n    spawn_chance: ").append(List.of(sure).contains(id) ? 1 : 0).append('\n');
        restartWith("mobs.yml", yml.toString());
    }

    static <T extends LivingEntity> T spawn(Class<T> type, double x, double y, double z, SpawnReason reason)
    {
        return Entities.spawnMob(type, new Location(Worlds.overworld(), x, y, z), reason);
    }

    static <T extends LivingEntity> T natural(Class<T> type, double x, double y, double z)
    {
        return spawn(type, x, y, z, NATURAL);
    }

    static String pdc(Object holder, String key)
    {
        // Both items and entities hold persistent data; the value is read as a string under the
        // medievalplus namespace and is null when the key is absent.
        return (holder instanceof ItemStack item ? item.getPersistentDataContainer() : ((PersistentDataHolder) holder)
            .getPersistentDataContainer()).get(new NamespacedKey("medievalplus", key), PersistentDataType.STRING);
    }

    static String tag(LivingEntity mob)
    {
        return pdc(mob, "custom_mob");
    }

    /** Filled slots: material, /forgery, #item id, @drop chance unless 0.085; a custom head that never drops is "HEAD". */
    static String gear(LivingEntity mob)
    {
        List<String> parts = new ArrayList<>();
        for (EquipmentSlot slot : List.of(HAND, OFF_HAND, HEAD, CHEST, LEGS, FEET))
        {
            ItemStack item = mob.getEquipment().getItem(slot);
            String forgery = pdc(item, "applied_forgery");
            String id = pdc(item, "custom_item");
            float drop = mob.getEquipment().getDropChance(slot);
            if (slot == EquipmentSlot.HEAD && item.getType() == Material.PLAYER_HEAD && drop == 0)
                parts.add("HEAD");
            else if (!item.isEmpty())
                parts.add(slot + " " + item.getType() + (forgery == null ? "" : "/" + forgery.replace("forgeries.", ""))
                    + (id == null ? "" : "#" + id) + (drop == 0.085f ? "" : "@" + drop));
        }
        return String.join(", ", parts);
    }

    static double modifier(LivingEntity mob, Attribute attribute, String key)
    {
        // Reads the amount of the modifier keyed medievalplus:<key>, for example -3 for
        // undead_farmer_bonus on attack damage.
        return mob.getAttribute(attribute).getModifier(new NamespacedKey("medievalplus", key)).getAmount();
    }

    static String trim(ItemStack item)
    {
        var trim = ((ArmorMeta) item.getItemMeta()).getTrim();
        // Only the key values are kept, without the namespace, giving for example
        // "netherite/snout".
        return trim.getMaterial().key().value() + "/" + trim.getPattern().key().value();
    }

    static double base(LivingEntity mob, Attribute attribute)
    {
        // Rounding to four decimals lets derived bases compare exactly, for example 0.23 × 0.75 =
        // 0.1725 for the rattler's speed.
        return Math.round(mob.getAttribute(attribute).getBaseValue() * 1e4) / 1e4;
    }

    static List<Double> bases(LivingEntity mob, Attribute... attributes)
    {
        return java.util.Arrays.stream(attributes).map(a -> base(mob, a)).toList();
    }

    /** Restarts with only this evo sure, sets the biome at 0 64 0 or places a structure (or takes a y), and spawns it. */
    <T extends LivingEntity> T evo(String id, Class<T> type, Object place) throws Exception
    {
        chances(id);
        // The biome is set only at the spawn spot 0 64 0. A structure gets a box from 0 40 0 to 10
        // 66 10 around it, a Double replaces the spawn height of 64, and null changes nothing.
        if (place instanceof Biome biome)
            Worlds.overworld().setBiome(0, 64, 0, biome);
        if (place instanceof Structure structure)
            Worlds.overworld().placeStructure(structure, new BoundingBox(0, 40, 0, 10, 66, 10));
        T mob = natural(type, 0.5, place instanceof Double y ? y : 64, 0.5);
        assertEquals(id, tag(mob));
        return mob;
    }

    @Test
    void reasonsBabiesAndTypes() throws Exception
    {
        // With every evo sure, the zombie becomes undead_farmer for NATURAL, SPAWNER_EGG and
        // TRIAL_SPAWNER spawns and stays untagged for every other reason.
        chances(EVOS);
        for (SpawnReason reason : SpawnReason.values())
            assertEquals(List.of(NATURAL, SPAWNER_EGG, TRIAL_SPAWNER).contains(reason) ? "undead_farmer" : null,
                tag(spawn(Zombie.class, 0.5, 64, 0.5, reason)), reason.name());
        // Even with every evo sure, a baby zombie is never tagged and wears no gear.
        Zombie baby = Entities.spawn(Worlds.overworld(), new Location(Worlds.overworld(), 0.5, 64, 0.5), Zombie.class,
            Zombie::setBaby, NATURAL);
        assertNull(tag(baby));
        assertEquals("", gear(baby));
        // No Zombie evo takes a husk or drowned (first interface); the others need their place.
        for (Class<? extends LivingEntity> type : List.of(Husk.class, Drowned.class, Skeleton.class))
            assertNull(tag(natural(type, 0.5, 64, 0.5)), type.getSimpleName());
    }

    @Test
    void spawnChances() throws Exception
    {
        // With all chances at 0, twenty natural zombies stay plain.
        chances();
        for (int i = 0; i < 20; i++)
            assertNull(tag(natural(Zombie.class, 0.5, 64, 0.5)));
        chances("undead_knight");
        assertEquals("undead_knight", tag(natural(Zombie.class, 0.5, 64, 0.5)));
        // Both sure: the cumulative walk stops at the first in registry order.
        chances("undead_farmer", "undead_knight");
        for (int i = 0; i < 10; i++)
            assertEquals("undead_farmer", tag(natural(Zombie.class, 0.5, 64, 0.5)));
    }

    @Test
    void structureBox() throws Exception
    {
        chances("drowned_pirate", "miner_zombie");
        // The shipwreck box spans x and z 100 to 110 and y 60 to 66; the mineshaft box spans x and
        // z -100 to -90 and y 50 to 60.
        Worlds.overworld().placeStructure(Structure.SHIPWRECK, new BoundingBox(100, 60, 100, 110, 66, 110));
        Worlds.overworld().placeStructure(Structure.MINESHAFT, new BoundingBox(-100, 50, -100, -90, 60, -90));
        // x 139.5 lies 29.5 past the shipwreck box and is accepted, while x 141, 31 past it, is
        // refused. y 70.5, 4.5 above the box, passes while y 71.5 does not. The mineshaft accepts
        // x 2.5 outside its box but refuses y just 0.5 above it.
        assertEquals("drowned_pirate", tag(natural(Drowned.class, 139.5, 64, 105)));
        assertEquals("drowned_pirate", tag(natural(Drowned.class, 105, 70.5, 70.5)));
        assertEquals("miner_zombie", tag(natural(Zombie.class, -87.5, 59.5, -95)));
        assertNull(tag(natural(Drowned.class, 141, 64, 105)));
        assertNull(tag(natural(Drowned.class, 105, 71.5, 105)));
        assertNull(tag(natural(Zombie.class, -95, 60.5, -95)));
    }

    @Test
    void biomeAndCondition() throws Exception
    {
        chances("forest_guardian", "forest_hunter", "deep_sea_drowned", "dry_ocean_piglin");
        Worlds.overworld().setBiome(5, 64, 5, Biome.DARK_FOREST);
        Worlds.overworld().setBiome(9, 64, 9, Biome.FOREST);
        // The biome was set only at y 64, so a zombie one block higher at y 65 is not a
        // forest_guardian.
        assertNull(tag(natural(Zombie.class, 5.5, 65, 5.5)));
        assertNull(tag(natural(Skeleton.class, 20.5, 64, 20.5)));
        // At y 45 a drowned stays plain; deepSeaDrowned spawns one at 44.9, just below.
        assertNull(tag(natural(Drowned.class, 0.5, 45, 0.5)));
        Worlds.overworld().setBlock(21, 66, 19, Material.STONE);
        assertNull(tag(natural(PigZombie.class, 20.5, 64, 20.5)));
        assertEquals("dry_ocean_piglin", tag(natural(PigZombie.class, 20.5, 64, 17.5)));
    }

    @Test
    void undeadFarmer() throws Exception
    {
        Zombie mob = evo("undead_farmer", Zombie.class, null);
        assertEquals("HAND IRON_HOE/Scythe.large_scythe@0.45, HEAD, CHEST LEATHER_CHESTPLATE, FEET LEATHER_BOOTS", gear(mob));
        assertEquals(-3, modifier(mob, ATTACK_DAMAGE, "undead_farmer_bonus"));
        assertTrue(mob.canBreakDoors() && mob.isAdult() && mob.customName() == null);
    }

    @Test
    void undeadKnight() throws Exception
    {
        Zombie mob = evo("undead_knight", Zombie.class, null);
        assertEquals("HAND IRON_SWORD/Sword.longsword@0.5, HEAD, CHEST IRON_CHESTPLATE, LEGS CHAINMAIL_LEGGINGS, FEET IRON_BOOTS", gear(mob));
        assertEquals(List.of(1.0, -2.0), List.of(base(mob, KNOCKBACK_RESISTANCE), modifier(mob, ATTACK_DAMAGE, "undead_knight_bonus")));
        assertTrue(mob.canBreakDoors() && mob.isAdult());
    }

    @Test
    void witherReaper() throws Exception
    {
        WitherSkeleton mob = evo("wither_reaper", WitherSkeleton.class, null);
        // FEET holds a paper item with custom id forgeries.Scythe.chain_scythe that drops at 0.25,
        // while the chest and leggings never drop.
        assertEquals("HAND DIAMOND_HOE/Scythe.chain_scythe@0.5, HEAD, CHEST LEATHER_CHESTPLATE@0.0, LEGS LEATHER_LEGGINGS@0.0, FEET PAPER#forgeries.Scythe.chain_scythe@0.25", gear(mob));
        assertTrue(mob.isInvisible());
        assertEquals(List.of(0.2875, -1.0, 0.85, 8.0), bases(mob, MOVEMENT_SPEED, ATTACK_DAMAGE, KNOCKBACK_RESISTANCE, ARMOR));
    }

    @Test
    void piglinSmith() throws Exception
    {
        Piglin mob = evo("piglin_smith", Piglin.class, null);
        assertTrue(gear(mob).matches("HAND GOLDEN_AXE/Axe\\.\\w+@1\\.0, HEAD, CHEST NETHERITE_CHESTPLATE@0\\.0"), gear(mob));
        assertTrue(mob.isAdult() && mob.getEquipment().getItemInMainHand().getEnchantmentLevel(SHARPNESS) > 0);
    }

    @Test
    void drownedPirate() throws Exception
    {
        Drowned mob = evo("drowned_pirate", Drowned.class, Structure.SHIPWRECK);
        assertEquals("HAND COPPER_SWORD/Sword.saber@0.4, OFF_HAND FISHING_ROD, HEAD", gear(mob));
    }

    @Test
    void heavySkeletalKnight() throws Exception
    {
        Skeleton mob = evo("heavy_skeletal_knight", Skeleton.class, Structure.TRIAL_CHAMBERS);
        assertEquals("HAND IRON_PICKAXE/Pickaxe.great_hammer@0.25, HEAD, CHEST IRON_CHESTPLATE, LEGS IRON_LEGGINGS, FEET IRON_BOOTS", gear(mob));
        assertEquals(3, mob.getEquipment().getItemInMainHand().getEnchantmentLevel(BREACH));
        assertEquals(List.of(0.2, -5.0, 0.9), bases(mob, MOVEMENT_SPEED, ATTACK_DAMAGE, KNOCKBACK_RESISTANCE));
        // Beside the chambers (grown by 0 horizontally, 150 vertically).
        assertNull(tag(natural(Skeleton.class, 10.5, 64, 0.5)));
        // y 205 is 139 above the box top at 66, inside the 150 of vertical growth, while x 10.5 is
        // outside because nothing is added horizontally.
        assertEquals("heavy_skeletal_knight", tag(natural(Skeleton.class, 9.5, 205, 0.5)));
    }

    @Test
    void minerZombie() throws Exception
    {
        Zombie mob = evo("miner_zombie", Zombie.class, Structure.MINESHAFT);
        assertEquals("HAND IRON_PICKAXE/Pickaxe.pick@0.4, HEAD, CHEST CHAINMAIL_CHESTPLATE, FEET LEATHER_BOOTS", gear(mob));
        assertFalse(mob.getEquipment().getItemInMainHand().getEnchantments().isEmpty());
    }

    @Test
    void forestGuardian() throws Exception
    {
        Zombie mob = evo("forest_guardian", Zombie.class, Biome.DARK_FOREST);
        assertEquals("HAND DIAMOND_SWORD/Sword.greatsword, OFF_HAND PLAYER_HEAD#Totems.hunters_totem@1.0, HEAD, CHEST LEATHER_CHESTPLATE, LEGS LEATHER_LEGGINGS, FEET LEATHER_BOOTS", gear(mob));
        assertEquals(List.of(0.95, 15.0, 5.0), bases(mob, KNOCKBACK_RESISTANCE, ARMOR, ARMOR_TOUGHNESS));
        assertTrue(mob.isAdult());
    }

    @Test
    void forestSpirit() throws Exception
    {
        Skeleton mob = evo("forest_spirit", Skeleton.class, Biome.DARK_FOREST);
        // The off-hand totem may be any but wooden or shield, and backreference 1 requires the
        // same item in FEET with drop chance 1.
        assertTrue(gear(mob).matches("HAND BOW, OFF_HAND (\\w+#Totems\\.(?!wooden|shield)\\w+), HEAD, "
            + "CHEST LEATHER_CHESTPLATE, LEGS LEATHER_LEGGINGS, FEET \\1@1\\.0"), gear(mob));
        assertEquals(4, mob.getEquipment().getChestplate().getEnchantmentLevel(PROTECTION));
        assertEquals(6, base(mob, ARMOR));
    }

    @Test
    void katanaSmith() throws Exception
    {
        Skeleton mob = evo("katana_smith", Skeleton.class, Biome.CHERRY_GROVE);
        assertEquals("HAND IRON_SWORD/Sword.katana, OFF_HAND PAPER#forgeries.Sword.katana@1.0, CHEST IRON_CHESTPLATE, LEGS IRON_LEGGINGS, FEET IRON_BOOTS", gear(mob));
        assertTrue(base(mob, KNOCKBACK_RESISTANCE) == 1 && mob.getHealth() == 30 && !mob.getCanPickupItems());
        // Without a Katana forgery configureMob throws after tagging; the handler's error is logged.
        restartWith("forgeries.yml", "Forgeries:\n  Sword:\n    katana:\n      enabled: false\n");
        Worlds.overworld().setBiome(0, 64, 0, Biome.CHERRY_GROVE);
        Skeleton failed = natural(Skeleton.class, 0.5, 64, 0.5);
        assertEquals("katana_smith", tag(failed));
        // The tag is set, but the skeleton still holds its bow, so configureMob stopped before
        // changing the gear.
        assertEquals(Material.BOW, failed.getEquipment().getItemInMainHand().getType());
        assertTrue(Recorder.all().stream().anyMatch(line -> line.contains("NoSuchElementException")));
    }

    @Test
    void undeadSamurai() throws Exception
    {
        Zombie mob = evo("undead_samurai", Zombie.class, Biome.CHERRY_GROVE);
        assertEquals("HAND IRON_SWORD/Sword.katana, CHEST IRON_CHESTPLATE, LEGS IRON_LEGGINGS, FEET IRON_BOOTS", gear(mob));
        assertEquals(30, mob.getHealth());
        assertTrue(mob.canBreakDoors() && mob.isAdult() && !mob.getCanPickupItems());
    }

    @Test
    void deepSeaDrowned() throws Exception
    {
        // 44.9 is just under the y 45 at which biomeAndCondition shows a drowned staying plain.
        Drowned mob = evo("deep_sea_drowned", Drowned.class, 44.9);
        assertEquals("HAND TRIDENT/Trident.harpoon@1.0, HEAD, CHEST LEATHER_CHESTPLATE, LEGS LEATHER_LEGGINGS, FEET LEATHER_BOOTS", gear(mob));
        // 35 health is 20 plus the 15 from the bonus modifier on max health.
        assertEquals(List.of(15.0, 35.0), List.of(modifier(mob, MAX_HEALTH, "deep_sea_drowned_bonus"), mob.getHealth()));
    }

    @Test
    void dryOceanPiglin() throws Exception
    {
        PigZombie mob = evo("dry_ocean_piglin", PigZombie.class, null);
        assertEquals("HAND TRIDENT/Trident.hellfork@1.0, HEAD, CHEST LEATHER_CHESTPLATE, LEGS LEATHER_LEGGINGS, FEET LEATHER_BOOTS", gear(mob));
        // One key, dry_ocean_piglin_modifier, is used for both modifiers, one on max health and
        // one on attack damage.
        assertEquals(List.of(15.0, -6.0, 35.0), List.of(modifier(mob, MAX_HEALTH, "dry_ocean_piglin_modifier"),
            modifier(mob, ATTACK_DAMAGE, "dry_ocean_piglin_modifier"), mob.getHealth()));
        assertTrue(((Zoglin) mob.getVehicle()).isAdult());
    }

    @Test
    void forestHunter() throws Exception
    {
        Skeleton mob = evo("forest_hunter", Skeleton.class, Biome.FOREST);
        assertEquals("HAND BOW, OFF_HAND PLAYER_HEAD#Totems.wooden_totem, HEAD, CHEST LEATHER_CHESTPLATE, LEGS LEATHER_LEGGINGS, FEET PLAYER_HEAD#Totems.wooden_totem@1.0", gear(mob));
    }

    /** Gold-trimmed golden armour and an enchanted golden lance. */
    static void gladiator(LivingEntity mob)
    {
        assertTrue(gear(mob).matches("HAND GOLDEN_SHOVEL/Shovel\\.\\w+@0\\.3, HEAD, CHEST GOLDEN_CHESTPLATE, "
            + "LEGS GOLDEN_LEGGINGS, FEET GOLDEN_BOOTS"), gear(mob));
        ItemStack lance = mob.getEquipment().getItemInMainHand();
        // Both gladiator kinds must be Ageable adults, and the lance must carry both Sharpness and
        // Unbreaking.
        assertTrue(lance.getEnchantmentLevel(SHARPNESS) > 0 && lance.getEnchantmentLevel(UNBREAKING) > 0 && ((Ageable) mob).isAdult());
    }

    @Test
    void piglinGladiator() throws Exception
    {
        gladiator(evo("piglin_gladiator", Piglin.class, null));
    }

    @Test
    void pigmenGladiator() throws Exception
    {
        gladiator(evo("pigmen_gladiator", PigZombie.class, null));
    }
}
