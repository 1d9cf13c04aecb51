/*
 * Defines a custom totem item shown as a player head with a fixed texture and a dark purple name.
 * Its overrides feed the shared totem code in SpecialTotem: an id, a random teleport range, a
 * revive sound, lore lines and a purchase cost. configureItem marks the stack epic and then hands
 * it to the base configuration.
 */
package at.elvelin.medievalPlus.items.totems;

import static net.kyori.adventure.text.Component.text;

import at.elvelin.medievalPlus.items.AbstractCustomItemTemplate;
import at.elvelin.medievalPlus.items.interfaces.CustomHead;
import at.elvelin.medievalPlus.utils.ItemUtils;

import com.google.auto.service.AutoService;

import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.inventory.ItemRarity;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

/// Totem which makes the player teleport to a random position on revive (similar to chorus fruit)
@SuppressWarnings("UnstableApiUsage")
@AutoService(AbstractCustomItemTemplate.class)
public class ChorusTotem extends SpecialTotem implements CustomHead {
    @Override
    protected String totemId() {
        return "chorus";
    }

    /**
     * Sets the teleport range to 24; no other totem in this package overrides this hook.
     */
    @Override
    protected float randomTeleportRange() { return 24; }

    /**
     * A player head is used, matching the CustomHead texture this class supplies.
     */
    @Override
    public @NotNull Material material() {
        return Material.PLAYER_HEAD;
    }

    @Override
    public String customHeadTexture() {
        return "a97c286b6d16239a71ff167494416ad94071720510cf8a82ab1f451ff4a90916";
    }

    @Override
    public @NotNull Component customName() {
        return text("Chorus Totem of Undying", NamedTextColor.DARK_PURPLE);
    }

    @Override
    protected Sound reviveSound() {
        return Sound.BLOCK_CHORUS_FLOWER_DEATH;
    }

    @Override
    public @NotNull List<Component> totemDescription() {
        return ItemUtils.applyDefaultLoreStyle(
                text("Randomly ", NamedTextColor.LIGHT_PURPLE).append(text("teleports the user", NamedTextColor.WHITE)),
                text("on activation")
        );
    }

    @Override
    protected @NotNull ItemStack configureItem(ItemStack item) {
        // Rarity is set before super.configureItem runs, so the base method receives the already
        // edited stack.
        item.editMeta(meta -> meta.setRarity(ItemRarity.EPIC));
        return super.configureItem(item);
    }

    @Override
    public ItemStack buyItem() {
        // The purchase cost is a fixed stack of four popped chorus fruit.
        return ItemStack.of(Material.POPPED_CHORUS_FRUIT, 4);
    }
}
