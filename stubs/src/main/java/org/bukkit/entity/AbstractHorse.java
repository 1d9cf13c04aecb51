// Stand-in of the Paper API (not the real server): any horse-like mob.
package org.bukkit.entity;

public interface AbstractHorse extends Tameable
{
}
