// Stand-in of the Paper API (not the real server): sound kinds, canonical constants with vanilla keys.
package org.bukkit;

import standin.Consts;

/**
 * A sound event; each constant is one shared object whose key is the vanilla sound id.
 */
public interface Sound extends Keyed
{
    Sound BLOCK_ANVIL_DESTROY = Consts.sound("block.anvil.destroy");
    Sound BLOCK_ANVIL_FALL = Consts.sound("block.anvil.fall");
    Sound BLOCK_ANVIL_PLACE = Consts.sound("block.anvil.place");
    Sound BLOCK_BEACON_ACTIVATE = Consts.sound("block.beacon.activate");
    Sound BLOCK_CACTUS_FLOWER_PLACE = Consts.sound("block.cactus_flower.place");
    Sound BLOCK_CAVE_VINES_PICK_BERRIES = Consts.sound("block.cave_vines.pick_berries");
    Sound BLOCK_CHORUS_FLOWER_DEATH = Consts.sound("block.chorus_flower.death");
    Sound BLOCK_IRON_BREAK = Consts.sound("block.iron.break");
    Sound BLOCK_NOTE_BLOCK_PLING = Consts.sound("block.note_block.pling");
    Sound BLOCK_SCULK_SENSOR_CLICKING = Consts.sound("block.sculk_sensor.clicking");
    Sound BLOCK_SCULK_SHRIEKER_BREAK = Consts.sound("block.sculk_shrieker.break");
    Sound BLOCK_SCULK_SHRIEKER_SHRIEK = Consts.sound("block.sculk_shrieker.shriek");
    Sound ENTITY_BLAZE_HURT = Consts.sound("entity.blaze.hurt");
    Sound ENTITY_BREEZE_WIND_BURST = Consts.sound("entity.breeze.wind_burst");
    Sound ENTITY_CHICKEN_EGG = Consts.sound("entity.chicken.egg");
    Sound ENTITY_EVOKER_FANGS_ATTACK = Consts.sound("entity.evoker_fangs.attack");
    Sound ENTITY_GHAST_HURT = Consts.sound("entity.ghast.hurt");
    Sound ENTITY_HORSE_SADDLE = Consts.sound("entity.horse.saddle");
    Sound ENTITY_ILLUSIONER_CAST_SPELL = Consts.sound("entity.illusioner.cast_spell");
    Sound ENTITY_ITEM_BREAK = Consts.sound("entity.item.break");
    Sound ENTITY_PIGLIN_BRUTE_AMBIENT = Consts.sound("entity.piglin_brute.ambient");
    Sound ENTITY_PLAYER_ATTACK_CRIT = Consts.sound("entity.player.attack.crit");
    Sound ENTITY_PLAYER_ATTACK_STRONG = Consts.sound("entity.player.attack.strong");
    Sound ENTITY_PLAYER_ATTACK_SWEEP = Consts.sound("entity.player.attack.sweep");
    Sound ENTITY_VILLAGER_CELEBRATE = Consts.sound("entity.villager.celebrate");
    Sound ENTITY_WANDERING_TRADER_YES = Consts.sound("entity.wandering_trader.yes");
    Sound ENTITY_WITHER_SPAWN = Consts.sound("entity.wither.spawn");
    Sound ENTITY_WOLF_ANGRY_HURT = Consts.sound("entity.wolf_angry.hurt");
    Sound ENTITY_ZOMBIE_AMBIENT = Consts.sound("entity.zombie.ambient");
    Sound ITEM_GOAT_HORN_SOUND_1 = Consts.sound("item.goat_horn.sound.1");
    Sound ITEM_GOAT_HORN_SOUND_3 = Consts.sound("item.goat_horn.sound.3");
    Sound ITEM_GOAT_HORN_SOUND_5 = Consts.sound("item.goat_horn.sound.5");
    Sound ITEM_SHIELD_BLOCK = Consts.sound("item.shield.block");
    Sound ITEM_SHIELD_BREAK = Consts.sound("item.shield.break");
    Sound ITEM_TOTEM_USE = Consts.sound("item.totem.use");
    Sound MUSIC_DISC_PIGSTEP = Consts.sound("music_disc.pigstep");
}
