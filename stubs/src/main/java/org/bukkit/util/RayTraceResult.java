// Stand-in of the Paper API (not the real server): what a ray trace hit.
package org.bukkit.util;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;

/**
 * The hit point of a ray trace and the block or entity hit.
 */
public class RayTraceResult
{
    private final Vector hitPosition;
    private final Block hitBlock;
    private final Entity hitEntity;

    public RayTraceResult(Vector hitPosition, Block hitBlock, Entity hitEntity)
    {
        this.hitPosition = hitPosition.clone();
        this.hitBlock = hitBlock;
        this.hitEntity = hitEntity;
    }

    public Vector getHitPosition()
    {
        return hitPosition.clone();
    }

    public Block getHitBlock()
    {
        return hitBlock;
    }

    public Entity getHitEntity()
    {
        return hitEntity;
    }
}
