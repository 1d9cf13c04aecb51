// Stand-in of the Paper API (not the real server): vanilla tags of items and entity types.
package org.bukkit;

import org.bukkit.entity.EntityType;
import org.jetbrains.annotations.NotNull;
import standin.TagImpl;

import java.util.Set;

public interface Tag<T extends Keyed> extends Keyed
{
    Tag<Material> ITEMS_SWORDS = TagImpl.items("swords", "_SWORD");
    Tag<Material> ITEMS_AXES = TagImpl.items("axes", "_AXE");
    Tag<Material> ITEMS_HOES = TagImpl.items("hoes", "_HOE");
    Tag<Material> ITEMS_PICKAXES = TagImpl.items("pickaxes", "_PICKAXE");
    Tag<Material> ITEMS_SHOVELS = TagImpl.items("shovels", "_SHOVEL");
    /**
     * The members are a fixed list in this stub, whereas the server fills this tag from its loaded
     * data packs.
     */
    Tag<EntityType> ENTITY_TYPES_UNDEAD = TagImpl.entities("undead", "SKELETON STRAY WITHER_SKELETON BOGGED PARCHED"
        + " ZOMBIE HUSK DROWNED ZOMBIE_VILLAGER ZOMBIFIED_PIGLIN ZOGLIN PHANTOM WITHER SKELETON_HORSE ZOMBIE_HORSE"
        + " CAMEL_HUSK ZOMBIE_NAUTILUS");
    Tag<EntityType> ENTITY_TYPES_ARTHROPOD = TagImpl.entities("arthropod", "BEE ENDERMITE SILVERFISH SPIDER CAVE_SPIDER");

    boolean isTagged(@NotNull T item);

    @NotNull Set<T> getValues();
}
