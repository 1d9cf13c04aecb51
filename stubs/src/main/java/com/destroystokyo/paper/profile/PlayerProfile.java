// Stand-in of the Paper API (not the real server): a player's game profile with its skin properties.
package com.destroystokyo.paper.profile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Set;
import java.util.UUID;

public interface PlayerProfile extends Cloneable
{
    @Nullable UUID getId();

    @Nullable String getName();

    @NotNull Set<ProfileProperty> getProperties();

    void setProperty(@NotNull ProfileProperty property);

    @NotNull PlayerProfile clone();
}
