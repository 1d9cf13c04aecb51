// Stand-in of the Paper API (not the real server): a wind charge.
package org.bukkit.entity;

public interface WindCharge extends AbstractWindCharge
{
}
