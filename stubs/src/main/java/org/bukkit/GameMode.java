// Stand-in of the Paper API (not the real server): a player's game mode.
package org.bukkit;

public enum GameMode
{
    CREATIVE,
    SURVIVAL,
    ADVENTURE,
    SPECTATOR;

    /** Creative and spectator players take no damage. */
    public boolean isInvulnerable()
    {
        return this == CREATIVE || this == SPECTATOR;
    }
}
