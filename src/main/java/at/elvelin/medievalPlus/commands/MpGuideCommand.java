package at.elvelin.medievalPlus.commands;

import at.elvelin.medievalPlus.gui.MPGuide;
import at.elvelin.medievalPlus.tutorial.TutorialManager;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * Opens the MP Guide for the sending player and completes their tutorial, which removes the join
 * boss bar. Always returns true.
 */
public class MpGuideCommand implements CommandExecutor
{
    
    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String @NotNull [] args)
    {
        if (sender instanceof Player player)
        {
            new MPGuide().openInventory(player);
            TutorialManager.completeTutorial(player);
        }
        else
        {
            sender.sendMessage(Component.text("Only players can open the MP Guide.", NamedTextColor.RED));
        }
        return true;
    }
}
