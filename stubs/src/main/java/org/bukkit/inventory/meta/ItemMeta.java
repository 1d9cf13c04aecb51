// Stand-in of the Paper API (not the real server): the editable data of an item stack.
package org.bukkit.inventory.meta;

import com.google.common.collect.Multimap;
import net.kyori.adventure.text.Component;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemRarity;
import org.bukkit.persistence.PersistentDataHolder;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Collection;
import java.util.List;

public interface ItemMeta extends PersistentDataHolder, Cloneable
{
    boolean hasCustomName();

    @Nullable Component customName();

    void customName(@Nullable Component customName);

    @NotNull Component itemName();

    void itemName(@Nullable Component itemName);

    @Nullable List<Component> lore();

    void lore(@Nullable List<? extends Component> lore);

    void addItemFlags(@NotNull ItemFlag... flags);

    boolean hasItemFlag(@NotNull ItemFlag flag);

    @Nullable ItemRarity getRarity();

    void setRarity(@Nullable ItemRarity rarity);

    int getMaxStackSize();

    void setMaxStackSize(@Nullable Integer maxStackSize);

    @Nullable Boolean getEnchantmentGlintOverride();

    void setEnchantmentGlintOverride(@Nullable Boolean override);

    boolean hasAttributeModifiers();

    @Nullable Multimap<Attribute, AttributeModifier> getAttributeModifiers();

    @Nullable Collection<AttributeModifier> getAttributeModifiers(@NotNull Attribute attribute);

    boolean addAttributeModifier(@NotNull Attribute attribute, @NotNull AttributeModifier modifier);

    boolean removeAttributeModifier(@NotNull Attribute attribute, @NotNull AttributeModifier modifier);

    @NotNull ItemMeta clone();
}
