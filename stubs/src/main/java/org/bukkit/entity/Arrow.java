// Stand-in of the Paper API (not the real server): an arrow.
package org.bukkit.entity;

public interface Arrow extends AbstractArrow
{
}
