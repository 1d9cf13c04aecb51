// Stand-in of the Paper API (not the real server): any wind charge.
package org.bukkit.entity;

public interface AbstractWindCharge extends Projectile
{
    void explode();
}
