/*
 * Defines a glinting totem of undying whose revive hook supplies one fixed list of potion effects.
 * clearStatusEffects returns false, so clearing existing effects isn't requested. The other
 * overrides give a wither spawn sound and lore naming the enchanted golden apple. configureItem
 * sets epic rarity and the glint override before the base configuration runs, and the purchase
 * cost is one enchanted golden apple.
 */
package at.elvelin.medievalPlus.items.totems;

import static net.kyori.adventure.text.Component.text;

import at.elvelin.medievalPlus.items.AbstractCustomItemTemplate;
import at.elvelin.medievalPlus.utils.ItemUtils;

import com.google.auto.service.AutoService;

import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.inventory.ItemRarity;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.jetbrains.annotations.NotNull;

/// Totem of Undying which gives effects of the enchanted golden apple
@AutoService(AbstractCustomItemTemplate.class)
public class EnchantedTotem extends SpecialTotem {
    @Override
    protected String totemId() {
        return "enchanted";
    }

    @Override
    protected boolean clearStatusEffects() {
        return false;
    }

    @Override
    protected Map<List<PotionEffect>, Float> potionEffectMap() {
        return Map.of(
                List.of(
                        new PotionEffect(PotionEffectType.REGENERATION, 400, 1),
                        new PotionEffect(PotionEffectType.FIRE_RESISTANCE, 6000, 0),
                        new PotionEffect(PotionEffectType.RESISTANCE, 6000, 0),
                        new PotionEffect(PotionEffectType.ABSORPTION, 2400, 3)
                ), 1f
        );
    }

    /**
     * The vanilla totem material is kept, so this class needs no head texture, unlike the
     * CustomHead totems.
     */
    @Override
    public @NotNull Material material() {
        return Material.TOTEM_OF_UNDYING;
    }

    @Override
    public @NotNull Component customName() {
        return text("Enchanted Totem of Undying");
    }

    @Override
    protected Sound reviveSound() {
        return Sound.ENTITY_WITHER_SPAWN;
    }

    @Override
    public @NotNull List<Component> totemDescription() {
        return ItemUtils.applyDefaultLoreStyle(
                text("Acts like an ").append(text("enchanted golden", NamedTextColor.AQUA)),
                text("apple ", NamedTextColor.AQUA).append(text("on activation", NamedTextColor.WHITE))
        );
    }

    @Override
    protected @NotNull ItemStack configureItem(ItemStack item) {
        item.editMeta(meta -> {
            meta.setRarity(ItemRarity.EPIC);
            // manually set enchantment glint
            meta.setEnchantmentGlintOverride(true);
        });
        return super.configureItem(item);
    }

    @Override
    public ItemStack buyItem() {
        return ItemStack.of(Material.ENCHANTED_GOLDEN_APPLE);
    }
}
