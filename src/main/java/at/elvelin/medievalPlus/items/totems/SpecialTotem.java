/*
 * Base class for custom totems of undying. Subclasses supply an id suffix, description lines and
 * optional overrides, and configureItem turns those hooks into a single death protection component
 * on an item limited to a stack of one. The hook defaults clear all status effects, apply one
 * regeneration, fire resistance and absorption group, and play the vanilla totem sound, with no
 * effect removal and no teleport. toLegacy converts an existing item back to plain totem
 * behaviour, strikes its name through, rewrites its lore and swaps any head texture.
 */
package at.elvelin.medievalPlus.items.totems;

import at.elvelin.medievalPlus.items.AbstractCustomItemTemplate;
import at.elvelin.medievalPlus.items.interfaces.LegacyPlaceholder;
import at.elvelin.medievalPlus.utils.ItemUtils;

import io.papermc.paper.datacomponent.DataComponentTypes;
import io.papermc.paper.datacomponent.item.DeathProtection;
import io.papermc.paper.datacomponent.item.consumable.ConsumeEffect;
import io.papermc.paper.registry.RegistryKey;
import io.papermc.paper.registry.TypedKey;
import io.papermc.paper.registry.set.RegistrySet;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Material;
import org.bukkit.Registry;
import org.bukkit.Sound;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.jetbrains.annotations.NotNull;

public abstract class SpecialTotem extends AbstractCustomItemTemplate implements LegacyPlaceholder {

    @Override
    public final @NotNull String id() {
        // Builds the item id from the subclass suffix, e.g. totemId "wooden" gives
        // "Totems.wooden_totem".
        return "Totems." + totemId() + "_totem";
    }

    protected abstract String totemId();

    @Override
    public final @NotNull List<Component> lore() {
        // The header line and a blank line come first and the subclass lines are appended after
        // them, so the list returned by applyDefaultLoreStyle must be mutable.
        List<Component> lore = ItemUtils.applyDefaultLoreStyle(
                Component.text("Special Totem", NamedTextColor.DARK_GRAY),
                Component.empty()
        );
        lore.addAll(totemDescription());
        return lore;
    }

    protected abstract List<Component> totemDescription();

    @Override
    protected @NotNull ItemStack configureItem(ItemStack item) {
        item.editMeta(meta -> meta.setMaxStackSize(1));

        // Effects are added in a fixed order: sound, optional clear, each potion group, removals,
        // then teleport. They are then written to the item as one component.
        DeathProtection.Builder deathProt = DeathProtection.deathProtection();
        deathProt.addEffect(ConsumeEffect.playSoundConsumeEffect(Registry.SOUNDS.getKey(reviveSound())));
        if(clearStatusEffects()) {
            deathProt.addEffect(ConsumeEffect.clearAllStatusEffects());
        }
        // Each map key is a group of effects applied together, and its float value is the
        // probability, where 1f means always.
        potionEffectMap().forEach((potionEffects, chance) -> {
            deathProt.addEffect(ConsumeEffect.applyStatusEffects(potionEffects, chance));
        });
        Set<TypedKey<PotionEffectType>> removeEffects = removeEffects();
        // An empty set adds no removal effect at all, rather than an empty one.
        if(!removeEffects.isEmpty()) {
            deathProt.addEffect(ConsumeEffect.removeEffects(
                    RegistrySet.keySet(RegistryKey.MOB_EFFECT, removeEffects)
            ));
        }
        // A range of zero or below adds no teleport, which is the default.
        if(randomTeleportRange() > 0f) {
            deathProt.addEffect(ConsumeEffect.teleportRandomlyEffect(randomTeleportRange()));
        }
        item.setData(DataComponentTypes.DEATH_PROTECTION, deathProt.build());

        // Clears any equippable component, so the item carries no equip slot data.
        item.unsetData(DataComponentTypes.EQUIPPABLE);
        return item;
    }

    public abstract ItemStack buyItem();

    protected boolean clearStatusEffects() {
        return true;
    }

    protected Map<List<PotionEffect>, Float> potionEffectMap() {
        return Map.of(
                List.of(
                        new PotionEffect(PotionEffectType.REGENERATION, 900, 1),
                        new PotionEffect(PotionEffectType.FIRE_RESISTANCE, 800, 0),
                        new PotionEffect(PotionEffectType.ABSORPTION, 100, 1)
                ), 1f
        );
    }

    protected Set<TypedKey<@NotNull PotionEffectType>> removeEffects() {
        return Set.of();
    }

    protected Sound reviveSound() {
        return Sound.ITEM_TOTEM_USE;
    }

    protected float randomTeleportRange() {
        return 0f;
    }

    @Override
    public @NotNull ItemStack toLegacy(ItemStack item) {
        // Swaps the custom death protection for the one a vanilla totem of undying carries, which
        // drops the custom sound and effects.
        item.unsetData(DataComponentTypes.DEATH_PROTECTION);
        item.setData(DataComponentTypes.DEATH_PROTECTION, ItemStack.of(Material.TOTEM_OF_UNDYING).getData(DataComponentTypes.DEATH_PROTECTION));

        item.editMeta(meta -> {
            // The custom name is struck through only when it equals the template name with italics
            // off. Otherwise the item name gets the strikethrough.
            if(meta.hasCustomName() && meta.customName().equals(customName().decoration(TextDecoration.ITALIC, false))) {
                meta.customName(meta.customName().decoration(TextDecoration.STRIKETHROUGH, true));
            } else {
                meta.itemName(meta.itemName().decoration(TextDecoration.STRIKETHROUGH, true));
            }
            // The old description is replaced, not extended.
            meta.lore(ItemUtils.applyDefaultLoreStyle(
                    Component.text("This totem has been deactivated and", NamedTextColor.GRAY),
                    Component.text("now functions like a normal one.", NamedTextColor.GRAY)
            ));
            meta.setEnchantmentGlintOverride(false);

            // Head items get the player profile of a fixed fallback head, which replaces their
            // texture.
            if(meta instanceof SkullMeta skullMeta) {
                ItemStack fallBackHead = ItemUtils.createCustomHead("http://textures.minecraft.net/texture/b8246347697bec74e0b582fc3a9e3ec6a9df115e1ebd7d3664abdaffda39a7fb");
                skullMeta.setPlayerProfile(((SkullMeta)fallBackHead.getItemMeta()).getPlayerProfile());
            }
        });

        return item;
    }
}
