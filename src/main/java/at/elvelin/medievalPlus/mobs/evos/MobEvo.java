/*
 * Defines the shared behaviour of mob variants that wear a custom head and can be shown as GUI
 * items. Each implementer supplies a default spawn chance, a head texture hash, a name and a
 * description. The default methods build on these. configureMob puts the head on the mob.
 * itemRepresentation builds an icon whose lore, from lore(), starts with the spawn chance.
 * spawnChance reads the mobs config and falls back to the implementer's default.
 */
package at.elvelin.medievalPlus.mobs.evos;

import at.elvelin.medievalPlus.gui.GUIElement;
import at.elvelin.medievalPlus.mobs.CustomMobRegistry;
import at.elvelin.medievalPlus.mobs.MedievalMob;
import at.elvelin.medievalPlus.utils.ItemUtils;

import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

/**
 * Represents a special version of a mob which has custom equipment.
 * @param <T> The entity type
 */
public interface MobEvo<T extends LivingEntity> extends GUIElement, MedievalMob<T> {

    /**
     * Fallback spawn chance used when the mobs config has no value
     * @return the default spawn chance for the mob
     */
    double defaultSpawnChance();

    /**
     * Reads "<configPath>.spawn_chance" from the mobs config and returns defaultSpawnChance() only
     * when that key has no value.
     */
    default double spawnChance() {
        final CustomMobRegistry mobRegistry = CustomMobRegistry.getInstance();
        String path = mobRegistry.configPath(this) + ".spawn_chance";
        return mobRegistry.getMobsConfig().getDouble(path, defaultSpawnChance());
    }

    @Override
    default @NotNull T configureMob(T mob) {
        EntityEquipment equipment = mob.getEquipment();
        equipment.setHelmet(ItemUtils.createCustomHead("http://textures.minecraft.net/texture/" + headURL()));
        // A drop chance of 0 keeps the custom head from ever dropping as loot.
        equipment.setHelmetDropChance(0);
        return mob;
    }

    /**
     * Only the texture hash is returned, because callers prepend the texture server prefix
     * themselves.
     */
    String headURL();

    @Override
    default ItemStack itemRepresentation() {
        ItemStack item = ItemUtils.createCustomHead("http://textures.minecraft.net/texture/" + headURL());
        item.editMeta(meta -> {
            meta.customName(customName()
                    .decoration(TextDecoration.ITALIC, false));
            meta.lore(lore());
        });
        return item;
    }

    default List<Component> lore() {
        // The chance is multiplied by 100 and printed as a raw double, so 0.1 shows as "10.0%
        // spawn chance".
        List<Component> lore = ItemUtils.applyDefaultLoreStyle(
                Component.text(spawnChance() * 100 + "% ", NamedTextColor.GOLD)
                .append(Component.text("spawn chance", NamedTextColor.GRAY)));

        // Requires applyDefaultLoreStyle to return a mutable list, because the description lines
        // are appended after the spawn-chance line.
        lore.addAll(description());
        return lore;
    }

    Component customName();

    List<Component> description();
}
