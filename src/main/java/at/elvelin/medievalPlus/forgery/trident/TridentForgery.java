/*
 * Shared base for trident forgeries. Only a plain trident can be forged, the default item is a
 * trident, and the group label and lore line both name tridents.
 */
package at.elvelin.medievalPlus.forgery.trident;

import at.elvelin.medievalPlus.forgery.ForgeryUpgrade;
import at.elvelin.medievalPlus.utils.ItemUtils;

import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Material;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class TridentForgery extends ForgeryUpgrade {

    @Override
    protected List<Material> baseChoice() {
        // A single-element list, so the trident is the only valid base item.
        return List.of(Material.TRIDENT);
    }

    @Override
    public String forgeryGroup() {
        return "Trident";
    }

    @Override
    public @NotNull Material defaultItemType() {
        return Material.TRIDENT;
    }

    @Override
    public @NotNull List<Component> groupDetail() {
        return ItemUtils.applyDefaultLoreStyle(Component.text("Changes ").append(Component.text("various stats ", NamedTextColor.YELLOW)).append(Component.text("of ")).append(Component.text("trident", NamedTextColor.WHITE)));
    }

    @Override
    protected @Nullable Component resolveItemName(Material material) {
        // Ignores the material and always uses the forgery's display name as the item name.
        return Component.text(forgeryName());
    }
}
