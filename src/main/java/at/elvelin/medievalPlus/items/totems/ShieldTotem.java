/*
 * Defines a shield that takes on the shared SpecialTotem behaviour. Its overrides give the shield
 * material, a name, the shield block sound, lore, and a plain shield as the purchase cost.
 * configureItem sets epic rarity and a forced glint, then gives a blank shield a fixed black,
 * yellow and lime banner design. Any existing patterns are left untouched, and the stack then goes
 * to the base configuration.
 */
package at.elvelin.medievalPlus.items.totems;

import static net.kyori.adventure.text.Component.text;

import at.elvelin.medievalPlus.items.AbstractCustomItemTemplate;
import at.elvelin.medievalPlus.utils.ItemUtils;

import com.google.auto.service.AutoService;

import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.DyeColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.banner.Pattern;
import org.bukkit.block.banner.PatternType;
import org.bukkit.inventory.ItemRarity;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ShieldMeta;
import org.jetbrains.annotations.NotNull;

/// Shield which acts like a totem on death
@AutoService(AbstractCustomItemTemplate.class)
public class ShieldTotem extends SpecialTotem {
    @Override
    protected String totemId() {
        return "shield";
    }

    @Override
    public @NotNull Material material() {
        return Material.SHIELD;
    }

    @Override
    public @NotNull Component customName() {
        return text("Shield of Undying");
    }

    @Override
    protected Sound reviveSound() {
        return Sound.ITEM_SHIELD_BLOCK;
    }

    @Override
    public @NotNull List<Component> totemDescription() {
        return ItemUtils.applyDefaultLoreStyle(
                text("A shield who acts like a totem"),
                text("on death")
        );
    }

    @Override
    protected @NotNull ItemStack configureItem(ItemStack item) {
        item.editMeta(meta -> {
            meta.setRarity(ItemRarity.EPIC);
            // manually set enchantment glint
            meta.setEnchantmentGlintOverride(true);
            // The cast holds because material() returns SHIELD, whose item meta is ShieldMeta.
            ShieldMeta shieldMeta = ((ShieldMeta) meta);
            // add a "custom" banner pattern if the shield is blank
            if (shieldMeta.getPatterns().isEmpty()) {
                // Patterns are layered in the order they are added. The black border patterns
                // added last are drawn over the yellow and lime ones, and the black base colour
                // sits under all six.
                shieldMeta.setBaseColor(DyeColor.BLACK);
                shieldMeta.addPattern(new Pattern(DyeColor.YELLOW, PatternType.CROSS));
                shieldMeta.addPattern(new Pattern(DyeColor.YELLOW, PatternType.STRIPE_CENTER));
                shieldMeta.addPattern(new Pattern(DyeColor.LIME, PatternType.PIGLIN));
                shieldMeta.addPattern(new Pattern(DyeColor.BLACK, PatternType.CURLY_BORDER));
                shieldMeta.addPattern(new Pattern(DyeColor.BLACK, PatternType.STRIPE_TOP));
                shieldMeta.addPattern(new Pattern(DyeColor.BLACK, PatternType.BORDER));
            }
        });
        // Rarity, glint and patterns are already on the stack when the base configuration receives
        // it.
        return super.configureItem(item);
    }

    @Override
    public ItemStack buyItem() {
        // A single plain shield is the purchase cost.
        return ItemStack.of(Material.SHIELD);
    }
}
