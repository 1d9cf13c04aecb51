/*
 * Checks each special totem by killing a zombie that holds it in a given hand and reading the
 * entity's health, its hand slot, the recorded sound, and its potion effects as sorted "key
 * amplifier duration" strings. Most totems replace the entity's effects with absorption, fire
 * resistance and regeneration. Others keep or clean existing effects, teleport the entity or add
 * effects one tick later. Further tests rewrite items.yml and restart to check clamping of the
 * config values, and the plain-totem form a disabled totem takes when a player rejoins.
 */
package at.elvelin.medievalPlus;

import io.papermc.paper.datacomponent.DataComponentTypes;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Registry;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;
import standin.Entities;
import standin.Host;
import standin.Recorder;
import standin.Worlds;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A living entity holding a special totem takes lethal damage and is revived with the
 * totem's effects; the joker's random effects, the wind-charge burst, the totems' config values and
 * the legacy form of a disabled totem.
 */
class UtilityTotemTest extends ServerTest
{
    /**
     * Sorted "key amplifier duration" strings of the effects shared by most totems; the zombie's
     * poison is gone in these cases.
     */
    private static final List<String> DEFAULT_POTIONS = List.of("absorption 1 100", "fire_resistance 0 800", "regeneration 1 900");

    private static PotionEffectType effect(String key)
    {
        // Looks the effect up by its minecraft-namespaced key, for types used here without a
        // PotionEffectType constant.
        return Registry.EFFECT.get(NamespacedKey.minecraft(key));
    }

    /** A zombie holding the item in the hand, with a poison effect, is killed. */
    private Zombie kill(ItemStack held, EquipmentSlot hand, PotionEffect... effects)
    {
        Zombie zombie = Worlds.overworld().spawn(new Location(Worlds.overworld(), 0.5, Worlds.GROUND_Y, 4.5), Zombie.class, z -> { });
        zombie.getEquipment().setItem(hand, held);
        // Poison at amplifier 0 for 200 ticks, so a totem that keeps effects shows "poison 0 200"
        // and one that clears them does not. Extra effects are added after it.
        zombie.addPotionEffect(new PotionEffect(effect("poison"), 200, 0));
        for (PotionEffect effect : effects)
            zombie.addPotionEffect(effect);
        Host.kill(zombie);
        return zombie;
    }

    /** Checks the entity lives at 1 health without the item, and returns its effects as "key amplifier duration". */
    private List<String> revived(LivingEntity entity, EquipmentSlot hand, String sound)
    {
        assertTrue(entity.isValid() && !entity.isDead());
        assertEquals(1, entity.getHealth());
        assertTrue(entity.getEquipment().getItem(hand).isEmpty());
        // Exactly one sound line, at the spot where the entity died; the chorus totem moves the
        // zombie, yet its sound is still recorded there.
        assertEquals(List.of("minecraft:" + sound + " at world 0.50 64.00 4.50"), sounds());
        return entity.getActivePotionEffects().stream()
            .map(effect -> effect.getType().key().value() + " " + effect.getAmplifier() + " " + effect.getDuration()).sorted().toList();
    }

    @Test
    void woodenTotemOnlyPreventsDeath() throws Exception
    {
        Zombie zombie = kill(item("Totems.wooden_totem"), EquipmentSlot.HAND);
        // The wooden totem adds nothing and leaves the poison untouched.
        assertEquals(List.of("poison 0 200"), revived(zombie, EquipmentSlot.HAND, "item.totem.use"));
    }

    @Test
    void shieldOfUndyingRevivesFromTheOffHand() throws Exception
    {
        Zombie zombie = kill(item("Totems.shield_totem"), EquipmentSlot.OFF_HAND);
        assertEquals(DEFAULT_POTIONS, revived(zombie, EquipmentSlot.OFF_HAND, "item.shield.block"));
    }

    @Test
    void enchantedTotemKeepsEffectsAndAddsTheAppleEffects() throws Exception
    {
        Zombie zombie = kill(item("Totems.enchanted_totem"), EquipmentSlot.HAND);
        // Keeps the poison and adds its own effects, including absorption at amplifier 3 for 2400
        // ticks and resistance for 6000.
        assertEquals(List.of("absorption 3 2400", "fire_resistance 0 6000", "poison 0 200", "regeneration 1 400", "resistance 0 6000"),
            revived(zombie, EquipmentSlot.HAND, "entity.wither.spawn"));
    }

    @Test
    void cleansingTotemRemovesOnlyHarmfulEffects() throws Exception
    {
        // Poison and weakness are removed, while speed, a beneficial effect, stays with the
        // default effects.
        Zombie zombie = kill(item("Totems.cleansing_totem"), EquipmentSlot.HAND, new PotionEffect(PotionEffectType.SPEED, 300, 0),
            new PotionEffect(effect("weakness"), 300, 0));
        assertEquals(List.of("absorption 1 100", "fire_resistance 0 800", "regeneration 1 900", "speed 0 300"),
            revived(zombie, EquipmentSlot.HAND, "block.beacon.activate"));
    }

    @Test
    void chorusTotemTeleportsWithinTwelveBlocks() throws Exception
    {
        // a head with the chorus texture
        assertTrue(item("Totems.chorus_totem").getItemMeta() instanceof SkullMeta skull && skull.getPlayerProfile() != null);
        Zombie zombie = kill(item("Totems.chorus_totem"), EquipmentSlot.HAND);
        assertEquals(DEFAULT_POTIONS, revived(zombie, EquipmentSlot.HAND, "block.chorus_flower.death"));
        Location at = zombie.getLocation();
        assertNotEquals(new Location(Worlds.overworld(), 0.5, Worlds.GROUND_Y, 4.5), at);
        // The zombie must move to a new spot within 12 blocks in x and in z, at the same ground
        // height.
        assertTrue(Math.abs(at.getX() - 0.5) <= 12 && Math.abs(at.getZ() - 4.5) <= 12 && at.getY() == Worlds.GROUND_Y, at.toString());
    }

    @Test
    void huntersTotemGivesSpeedAndStrength() throws Exception
    {
        Zombie zombie = kill(item("Totems.hunters_totem"), EquipmentSlot.HAND);
        assertEquals(List.of("absorption 1 100", "speed 1 900", "strength 0 800"), revived(zombie, EquipmentSlot.HAND, "entity.wolf_angry.hurt"));
    }

    @Test
    void jokersTotemGivesFourRandomBeneficialEffectsNextTick() throws Exception
    {
        Zombie zombie = kill(item("Totems.joker_totem"), EquipmentSlot.HAND);
        // The joker's revival itself leaves no effect. Its four random effects appear only after
        // one tick, each beneficial, non-instant, amplifier 0 and 600 ticks long.
        assertEquals(List.of(), revived(zombie, EquipmentSlot.HAND, "entity.illusioner.cast_spell"));
        server.tick(1);
        List<PotionEffect> effects = List.copyOf(zombie.getActivePotionEffects());
        assertEquals(4, effects.size());
        for (PotionEffect effect : effects)
        {
            assertEquals(PotionEffectType.Category.BENEFICIAL, effect.getType().getEffectCategory());
            assertFalse(effect.getType().isInstant());
            assertEquals(0, effect.getAmplifier());
            assertEquals(600, effect.getDuration());
        }
    }

    @Test
    void jokerEffectsFollowTheHandThatRevived() throws Exception
    {
        Zombie offHand = kill(item("Totems.joker_totem"), EquipmentSlot.OFF_HAND);
        server.tick(1);
        assertEquals(4, offHand.getActivePotionEffects().size());

        Zombie both = Worlds.overworld().spawn(new Location(Worlds.overworld(), 0.5, Worlds.GROUND_Y, 4.5), Zombie.class, z -> { });
        // With a plain totem in the main hand, the main hand is used and the joker in the off hand
        // is kept. Only the plain totem's three effects appear, so the joker's effects depend on
        // which hand revived.
        both.getEquipment().setItemInMainHand(ItemStack.of(Material.TOTEM_OF_UNDYING));
        both.getEquipment().setItemInOffHand(item("Totems.joker_totem"));
        Host.kill(both);
        server.tick(1);
        assertTrue(both.getEquipment().getItemInMainHand().isEmpty());
        assertFalse(both.getEquipment().getItemInOffHand().isEmpty());
        assertEquals(List.of("absorption", "fire_resistance", "regeneration"),
            both.getActivePotionEffects().stream().map(effect -> effect.getType().key().value()).sorted().toList());
    }

    @Test
    void windChargedTotemBurstsNineWindCharges() throws Exception
    {
        Zombie zombie = kill(item("Totems.wind_charged_totem"), EquipmentSlot.HAND);
        assertEquals(DEFAULT_POTIONS, revived(zombie, EquipmentSlot.HAND, "entity.breeze.wind_burst"));
        // Nine explosions on a 3 by 3 grid one block apart, centred on the death spot 0.5, 4.5,
        // all at y 64.10.
        assertEquals(List.of(
            "Wind charge of Zombie explodes at world -0.50 64.10 3.50", "Wind charge of Zombie explodes at world -0.50 64.10 4.50",
            "Wind charge of Zombie explodes at world -0.50 64.10 5.50", "Wind charge of Zombie explodes at world 0.50 64.10 3.50",
            "Wind charge of Zombie explodes at world 0.50 64.10 4.50", "Wind charge of Zombie explodes at world 0.50 64.10 5.50",
            "Wind charge of Zombie explodes at world 1.50 64.10 3.50", "Wind charge of Zombie explodes at world 1.50 64.10 4.50",
            "Wind charge of Zombie explodes at world 1.50 64.10 5.50"),
            Recorder.lines("effect").stream().filter(line -> line.contains("explodes")).toList());
    }

    @Test
    void totemConfigValuesAreWrittenReadAndClamped() throws Exception
    {
        // Reads the config file the plug-in wrote on start, to check the default values and the
        // exact comment lines above two of them.
        String items = read("items.yml");
        assertTrue(items.contains("effectCount: 4"), items);
        assertTrue(items.contains("# Duration of the effects in ticks (20 ticks = 1 second, default 600 = 30 seconds)\n"
            + "        effectDuration: 600"), items);
        assertTrue(items.contains("# Duration of the effects in ticks (20 ticks = 1 second)\n        speedDuration: 900"), items);
        assertTrue(items.contains("strengthDuration: 800"), items);

        // effectCount 0, effectDuration -5 and speedDuration 0 are each raised to 1, while
        // strengthDuration 1234 is used as given. The result is "speed 1 1", one joker effect
        // lasting 1 tick, and joker lore (line index 2) that reads "Triggers 1 random".
        restartWith("items.yml", "Items:\n  Totems:\n    joker_totem:\n      effects:\n        effectCount: 0\n        effectDuration: -5\n"
            + "    hunters_totem:\n      effects:\n        speedDuration: 0\n        strengthDuration: 1234\n");
        assertEquals(List.of("absorption 1 100", "speed 1 1", "strength 0 1234"),
            revived(kill(item("Totems.hunters_totem"), EquipmentSlot.HAND), EquipmentSlot.HAND, "entity.wolf_angry.hurt"));
        assertTrue(PlainTextComponentSerializer.plainText().serialize(item("Totems.joker_totem").getItemMeta().lore().get(2)).startsWith("Triggers 1 random"));
        Zombie joker = kill(item("Totems.joker_totem"), EquipmentSlot.HAND);
        server.tick(1);
        assertEquals(1, joker.getActivePotionEffects().size());
        assertEquals(1, joker.getActivePotionEffects().iterator().next().getDuration());

        // effectCount 1000 is capped at the number of beneficial, non-instant effect types in the
        // registry, so each such type is given once.
        restartWith("items.yml", "Items:\n  Totems:\n    joker_totem:\n      effects:\n        effectCount: 1000\n");
        Zombie lucky = kill(item("Totems.joker_totem"), EquipmentSlot.HAND);
        server.tick(1);
        assertEquals(Registry.EFFECT.stream().filter(type -> type.getEffectCategory() == PotionEffectType.Category.BENEFICIAL
            && !type.isInstant()).count(), lucky.getActivePotionEffects().size());
    }

    @Test
    void disabledTotemTurnsIntoAPlainTotemOnJoin() throws Exception
    {
        // Created before the restart while the joker was still enabled, so the player's inventory
        // holds a stack of the now-disabled template when he rejoins.
        ItemStack joker = item("Totems.joker_totem");
        restartWith("items.yml", "Items:\n  Totems:\n    joker_totem:\n      enabled: false\n");
        Player steve = join("Steve");
        steve.getInventory().setItem(5, joker);
        Entities.quit(steve);
        steve = join("Steve");

        ItemStack legacy = steve.getInventory().getItem(5);
        // The rejoin turns the stack into a legacy item with the plain totem's death protection, a
        // struck-through name, two gray lore lines and the glint forced off.
        assertEquals(ItemStack.of(Material.TOTEM_OF_UNDYING).getData(DataComponentTypes.DEATH_PROTECTION), legacy.getData(DataComponentTypes.DEATH_PROTECTION));
        ItemMeta meta = legacy.getItemMeta();
        assertTrue(meta.customName().hasDecoration(TextDecoration.STRIKETHROUGH));
        assertEquals("Joker's Totem of Undying", PlainTextComponentSerializer.plainText().serialize(meta.customName()));
        assertEquals(List.of("This totem has been deactivated and", "now functions like a normal one."),
            meta.lore().stream().map(PlainTextComponentSerializer.plainText()::serialize).toList());
        assertEquals(NamedTextColor.GRAY, meta.lore().getFirst().color());
        assertFalse(meta.getEnchantmentGlintOverride());
        // The head's profile id is the name-based UUID of this URL's UTF-8 bytes.
        assertEquals(UUID.nameUUIDFromBytes("http://textures.minecraft.net/texture/b8246347697bec74e0b582fc3a9e3ec6a9df115e1ebd7d3664abdaffda39a7fb"
            .getBytes(StandardCharsets.UTF_8)), ((SkullMeta) meta).getPlayerProfile().getId());

        steve.getInventory().setItemInMainHand(legacy);
        // Dying with the legacy item in the main hand uses it up and gives only the plain totem's
        // three effects, even after a tick.
        Host.kill(steve);
        server.tick(1);
        assertFalse(steve.isDead());
        assertTrue(steve.getInventory().getItemInMainHand().isEmpty());
        assertEquals(List.of("absorption", "fire_resistance", "regeneration"),
            steve.getActivePotionEffects().stream().map(effect -> effect.getType().key().value()).sorted().toList());
    }
}
