// Stand-in of the Paper API (not the real server): a projectile.
package org.bukkit.entity;

import org.bukkit.projectiles.ProjectileSource;
import org.jetbrains.annotations.Nullable;

public interface Projectile extends Entity
{
    @Nullable ProjectileSource getShooter();

    void setShooter(@Nullable ProjectileSource source);
}
