/*
 * Marks custom items as player heads by fixing their material, while each implementation must
 * supply its own texture string.
 */
package at.elvelin.medievalPlus.items;

import org.bukkit.Material;
import org.jetbrains.annotations.NotNull;

public interface CustomHead extends CustomItemTemplate {
    @Override
    default @NotNull Material material() {
        return Material.PLAYER_HEAD;
    }
    String customHeadTexture();
}
