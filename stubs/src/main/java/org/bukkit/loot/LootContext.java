// Stand-in of the Paper API (not the real server): where and from whom loot is rolled (the tables here do not depend on it).
package org.bukkit.loot;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LootContext
{
    private LootContext()
    {
    }

    public static class Builder
    {
        public Builder(@NotNull Location location)
        {
        }

        public @NotNull Builder lootedEntity(@Nullable Entity lootedEntity)
        {
            return this;
        }

        public @NotNull LootContext build()
        {
            return new LootContext();
        }
    }
}
