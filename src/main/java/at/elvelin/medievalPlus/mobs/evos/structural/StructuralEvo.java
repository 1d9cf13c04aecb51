/*
 * Extends MobEvo for mobs tied to a world structure. Implementers name the structure and two
 * expansion values, and the default lore opens with the spawn chance and the structure's registry
 * key before the mob's own description.
 */
package at.elvelin.medievalPlus.mobs.evos.structural;

import at.elvelin.medievalPlus.mobs.evos.MobEvo;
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
    int horizontalExpansion();
    int verticalExpansion();

    @Override
    default List<Component> lore() {
        NamespacedKey structureKey = RegistryAccess.registryAccess().getRegistry(RegistryKey.STRUCTURE).getKey(structure());
        // spawnChance()*100 is a double, so 0.5 prints as "50.0% ". Only the value part of the key
        // is shown, without its namespace, and addAll below needs this list to be modifiable.
        List<Component> lore = ItemUtils.applyDefaultLoreStyle(Component
                .text(spawnChance()*100+"% ", NamedTextColor.GOLD).append(Component.text("spawn chance around ", NamedTextColor.GRAY))
                .append(Component.text(structureKey.value(), NamedTextColor.YELLOW)));
        lore.addAll(description());
        return lore;
    }
}
