// Stand-in of the Paper API (not the real server): one attribute of an entity with its modifiers.
package org.bukkit.attribute;

import org.bukkit.NamespacedKey;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Collection;

public interface AttributeInstance
{
    @NotNull Attribute getAttribute();

    double getBaseValue();

    void setBaseValue(double value);

    @NotNull Collection<AttributeModifier> getModifiers();

    @Nullable AttributeModifier getModifier(@NotNull NamespacedKey key);

    void addModifier(@NotNull AttributeModifier modifier);

    double getValue();
}
