// Stand-in of the Paper API (not the real server): how ray traces treat fluids.
package org.bukkit;

/**
 * Whether a ray trace stops at fluids.
 */
public enum FluidCollisionMode
{
    NEVER,
    SOURCE_ONLY,
    ALWAYS
}
