// Stand-in of the Paper API (not the real server): the server console as a sender.
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender
{
}
