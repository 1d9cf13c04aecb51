/*
 * Describes a mob evolution tied to one biome and builds its lore: a gold spawn-chance line naming
 * the biome, followed by the evo's own description lines.
 */
package at.elvelin.medievalPlus.mobs.evos.biome;

import at.elvelin.medievalPlus.mobs.evos.MobEvo;
import at.elvelin.medievalPlus.utils.ItemUtils;

import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.block.Biome;
import org.bukkit.entity.LivingEntity;

public interface BiomeEvo<T extends LivingEntity> extends MobEvo<T> {

    Biome biome();

    @Override
    default List<Component> lore() {
        // The percentage is spawnChance() times 100 joined as a string, so a chance of 0.4 reads
        // "40.0% spawn chance in cherry_grove". The returned list must be mutable because
        // description() lines are appended to it.
        List<Component> lore = ItemUtils.applyDefaultLoreStyle(
                Component.text(this.spawnChance() * 100 + "% ", NamedTextColor.GOLD)
                        .append(Component.text("spawn chance in ", NamedTextColor.GRAY))
                        .append(Component.text(this.biome().key().value(), NamedTextColor.AQUA))
        );
        lore.addAll(this.description());
        return lore;
    }
}
