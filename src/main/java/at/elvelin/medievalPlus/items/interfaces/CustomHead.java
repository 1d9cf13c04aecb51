/*
 * Custom item templates based on a player head. Implementers supply only the texture string.
 */
package at.elvelin.medievalPlus.items.interfaces;

import at.elvelin.medievalPlus.items.CustomItemTemplate;

import org.bukkit.Material;
import org.jetbrains.annotations.NotNull;

public interface CustomHead extends CustomItemTemplate {
    @Override
    default @NotNull Material material() {
        return Material.PLAYER_HEAD;
    }

    String customHeadTexture();
}
