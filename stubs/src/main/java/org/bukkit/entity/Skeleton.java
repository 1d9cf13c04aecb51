// Stand-in of the Paper API (not the real server): a skeleton.
package org.bukkit.entity;

public interface Skeleton extends AbstractSkeleton
{
}
