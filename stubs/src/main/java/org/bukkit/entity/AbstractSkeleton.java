// Stand-in of the Paper API (not the real server): any skeleton.
package org.bukkit.entity;

public interface AbstractSkeleton extends Monster
{
}
