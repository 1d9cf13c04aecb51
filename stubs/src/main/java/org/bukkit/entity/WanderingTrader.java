// Stand-in of the Paper API (not the real server): a wandering trader.
package org.bukkit.entity;

import org.bukkit.inventory.Merchant;

public interface WanderingTrader extends Ageable, Merchant
{
}
