// Stand-in of the Paper API (not the real server): a horse.
package org.bukkit.entity;

public interface Horse extends AbstractHorse
{
}
