// Stand-in of the Paper API (not the real server): a wither skeleton.
package org.bukkit.entity;

public interface WitherSkeleton extends AbstractSkeleton
{
}
