// Stand-in of the Paper API (not the real server): the key of a goal, equal by class and key.
package com.destroystokyo.paper.entity.ai;

import java.util.Objects;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Mob;
import org.jetbrains.annotations.NotNull;

public final class GoalKey<T extends Mob>
{
    private final Class<T> entityClass;
    private final NamespacedKey namespacedKey;

    private GoalKey(Class<T> entityClass, NamespacedKey namespacedKey)
    {
        this.entityClass = entityClass;
        this.namespacedKey = namespacedKey;
    }

    public static <A extends Mob> @NotNull GoalKey<A> of(@NotNull Class<A> entityClass, @NotNull NamespacedKey namespacedKey)
    {
        return new GoalKey<>(entityClass, namespacedKey);
    }

    public @NotNull Class<T> getEntityClass()
    {
        return entityClass;
    }

    public @NotNull NamespacedKey getNamespacedKey()
    {
        return namespacedKey;
    }

    @Override
    public boolean equals(Object other)
    {
        return other instanceof GoalKey<?> key && entityClass == key.entityClass && namespacedKey.equals(key.namespacedKey);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(entityClass, namespacedKey);
    }

    @Override
    public String toString()
    {
        return "GoalKey{" + entityClass.getSimpleName() + ", " + namespacedKey + "}";
    }
}
