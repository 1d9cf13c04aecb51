// Stand-in of the Paper API (not the real server): a projectile is launched.
package org.bukkit.event.entity;

import org.bukkit.entity.Projectile;
import org.jetbrains.annotations.NotNull;

public class ProjectileLaunchEvent extends EntitySpawnEvent
{
    public ProjectileLaunchEvent(@NotNull Projectile what)
    {
        super(what);
    }

    @Override
    public @NotNull Projectile getEntity()
    {
        return (Projectile) entity;
    }
}
