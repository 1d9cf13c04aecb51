// Stand-in of the Paper API (not the real server): a checked namespace:key pair.
package org.bukkit;

import net.kyori.adventure.key.Key;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;

import java.util.Locale;

public final class NamespacedKey implements Key
{
    public static final String MINECRAFT = "minecraft";
    private final String namespace;
    private final String key;

    public NamespacedKey(@NotNull String namespace, @NotNull String key)
    {
        // A null namespace or key fails here with a NullPointerException from matches, where
        // Bukkit's checks throw IllegalArgumentException.
        if (!namespace.matches("[a-z0-9._-]+"))
            throw new IllegalArgumentException("Invalid namespace. Must be [a-z0-9._-]: " + namespace);
        if (!key.matches("[a-z0-9/._-]+"))
            throw new IllegalArgumentException("Invalid key. Must be [a-z0-9/._-]: " + key);
        this.namespace = namespace;
        this.key = key;
    }

    public NamespacedKey(@NotNull Plugin plugin, @NotNull String key)
    {
        this(plugin.getName().toLowerCase(Locale.ROOT), key);
    }

    public static @NotNull NamespacedKey minecraft(@NotNull String key)
    {
        return new NamespacedKey(MINECRAFT, key);
    }

    public @NotNull String getKey()
    {
        return key;
    }

    @Override
    public @NotNull String namespace()
    {
        return namespace;
    }

    @Override
    public @NotNull String value()
    {
        return key;
    }

    @Override
    public @NotNull String asString()
    {
        return namespace + ":" + key;
    }

    @Override
    public boolean equals(Object other)
    {
        return other instanceof NamespacedKey that && namespace.equals(that.namespace) && key.equals(that.key);
    }

    @Override
    public int hashCode()
    {
        return asString().hashCode();
    }

    @Override
    public String toString()
    {
        return asString();
    }
}
