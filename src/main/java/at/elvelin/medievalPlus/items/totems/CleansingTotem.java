/*
 * Defines a totem that tells the shared totem code not to clear every status effect:
 * clearStatusEffects returns false, and removeEffects names every harmful effect type in the
 * server's effect registry. The other overrides give the id, head texture, name colour, beacon
 * sound, lore and an emerald price drawn at random. configureItem marks the stack epic before the
 * base configuration runs.
 */
package at.elvelin.medievalPlus.items.totems;

import static net.kyori.adventure.text.Component.text;

import at.elvelin.medievalPlus.items.AbstractCustomItemTemplate;
import at.elvelin.medievalPlus.items.interfaces.CustomHead;
import at.elvelin.medievalPlus.utils.ItemUtils;

import com.google.auto.service.AutoService;

import io.papermc.paper.registry.RegistryKey;
import io.papermc.paper.registry.TypedKey;

import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextColor;

import org.bukkit.Material;
import org.bukkit.Registry;
import org.bukkit.Sound;
import org.bukkit.inventory.ItemRarity;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.jetbrains.annotations.NotNull;

/// Totem that makes the user only lose negative effects
@AutoService(AbstractCustomItemTemplate.class)
public class CleansingTotem extends SpecialTotem implements CustomHead {
    @Override
    protected String totemId() {
        return "cleansing";
    }

    /**
     * False here pairs with removeEffects below, which lists harmful types only.
     */
    @Override
    protected boolean clearStatusEffects() {
        // only remove negative effects
        return false;
    }

    @Override
    protected Set<TypedKey<@NotNull PotionEffectType>> removeEffects() {
        // The set is rebuilt from the registry on each call. Sorting by the full namespaced key
        // string and collecting into a LinkedHashSet gives a stable alphabetical iteration order,
        // for example minecraft:blindness before minecraft:poison. Each type's key is wrapped as a
        // TypedKey under MOB_EFFECT to match the return type.
        return Registry.EFFECT.stream()
                .filter(type -> type.getEffectCategory() == PotionEffectType.Category.HARMFUL)
                .sorted(Comparator.comparing(type -> type.key().toString()))
                .map(type -> TypedKey.create(RegistryKey.MOB_EFFECT, type.getKey()))
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }

    @Override
    public String customHeadTexture() {
        return "7a87b279128a91aafd758dafadd587b67231da7fc8e7d838eda1b15dc88d83b6";
    }

    @Override
    public @NotNull Component customName() {
        return text("Cleansing Totem of Undying", TextColor.color(0xFF5556));
    }

    @Override
    protected Sound reviveSound() {
        return Sound.BLOCK_BEACON_ACTIVATE;
    }

    @Override
    public @NotNull List<Component> totemDescription() {
        return ItemUtils.applyDefaultLoreStyle(
                text("Will clear only ").append(text("negative effects", NamedTextColor.DARK_RED)),
                text("on activation")
        );
    }

    @Override
    protected @NotNull ItemStack configureItem(ItemStack item) {
        item.editMeta(meta -> meta.setRarity(ItemRarity.EPIC));
        return super.configureItem(item);
    }

    @Override
    public ItemStack buyItem() {
        // Math.random() lies in [0, 1), so the cast gives 0 to 9 and the price is 18 to 27
        // emeralds. For example, 0.95 gives 9.5, which is truncated to 9, and 9 plus 18 is 27.
        // Each call draws a new amount.
        return ItemStack.of(Material.EMERALD, (int) (Math.random() * 10) + 18);
    }
}
