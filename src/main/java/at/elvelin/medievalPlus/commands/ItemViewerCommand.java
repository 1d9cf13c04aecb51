/*
 * Command handler that opens a new custom item overview for a player sender and answers any other
 * sender, such as the console, with a red error message.
 */
package at.elvelin.medievalPlus.commands;

import at.elvelin.medievalPlus.items.gui.CustomItemGUI;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * Opens the overview of every registered custom item for the sending player. Always returns true.
 */
public class ItemViewerCommand implements CommandExecutor
{
    
    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String @NotNull [] args)
    {
        if (sender instanceof Player player)
        {
            // A new menu instance is built on every call, so no menu is shared between players.
            new CustomItemGUI().openInventory(player);
        }
        else
        {
            sender.sendMessage(Component.text("Only players can open the item viewer.", NamedTextColor.RED));
        }
        // Returning true keeps Bukkit from printing the command's usage text, even after the error
        // message.
        return true;
    }
}
