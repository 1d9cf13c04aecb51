/*
 * Shared base for the sword variants. It fixes which items can be forged, the group label, the
 * default iron sword item type and the group lore line, so each subclass adds only its id, display
 * name and stat changes.
 */
package at.elvelin.medievalPlus.forgery.swords;

import at.elvelin.medievalPlus.forgery.ForgeryUpgrade;
import at.elvelin.medievalPlus.utils.ItemUtils;

import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Material;
import org.bukkit.Tag;
import org.jetbrains.annotations.NotNull;

public abstract class SwordForgery extends ForgeryUpgrade {

    @Override
    protected List<Material> baseChoice() {
        // Rebuilt from the sword item tag on each call, so the valid base items follow whatever
        // the tag holds at that moment.
        return Tag.ITEMS_SWORDS.getValues().stream().toList();
    }

    @Override
    public String forgeryGroup() {
        return "Sword";
    }

    @Override
    public @NotNull Material defaultItemType() {
        return Material.IRON_SWORD;
    }

    @Override
    public @NotNull List<Component> groupDetail() {
        return ItemUtils.applyDefaultLoreStyle(Component.text("Changes ").append(Component.text("various stats ", NamedTextColor.YELLOW)).append(Component.text("of "))
                .append(Component.text("sword", NamedTextColor.WHITE)));
    }
}
