/*
 * Adds a structure binding to a mob evo and builds its icon lore from it: the spawn chance as a
 * percentage, the structure's key, then the evo's own description lines.
 */
package at.elvelin.medievalPlus.mobs.evos;

import at.elvelin.medievalPlus.utils.ItemUtils;

import io.papermc.paper.registry.RegistryAccess;
import io.papermc.paper.registry.RegistryKey;

import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.NamespacedKey;
import org.bukkit.entity.LivingEntity;
import org.bukkit.generator.structure.Structure;

public interface StructuralEvo<T extends LivingEntity> extends MobEvo<T> {
    Structure structure();
    int distance();

    @Override
    default List<Component> iconLore() {
        // The key's value leaves out the namespace, so only the structure's path is shown.
        NamespacedKey structureKey = RegistryAccess.registryAccess().getRegistry(RegistryKey.STRUCTURE).getKey(structure());
        // spawnChance() times 100 is joined as a double, so 0.5 shows as "50.0% ".
        List<Component> lore = ItemUtils.applyDefaultLoreStyle(
                Component.text(spawnChance() * 100 + "% ", NamedTextColor.GOLD)
                        .append(Component.text("spawn chance around ", NamedTextColor.GRAY))
                        .append(Component.text(structureKey.value(), NamedTextColor.YELLOW))
        );

        // This needs the list returned by applyDefaultLoreStyle to be mutable.
        lore.addAll(description());

        return lore;
    }
}
