// Stand-in of the Paper API (not the real server): what can shoot a projectile.
package org.bukkit.projectiles;

public interface ProjectileSource
{
}
