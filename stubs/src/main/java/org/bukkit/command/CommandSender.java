// Stand-in of the Paper API (not the real server): who runs a command; an Adventure audience.
package org.bukkit.command;

import net.kyori.adventure.audience.Audience;
import org.jetbrains.annotations.NotNull;

public interface CommandSender extends Audience
{
    @NotNull String getName();
}
