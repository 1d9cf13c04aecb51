/*
 * Dispatches the triggerevent command to the event manager by argument count. No arguments
 * triggers a random event for the sending player, one argument triggers that event id for the
 * sender, two trigger the id for a named online player, and more only print usage. notifyResult
 * turns every outcome status into a chat line, plus a sound when the sender is a player. Tab
 * completion suggests event ids for the first argument and online player names for the second.
 */
package at.elvelin.medievalPlus.commands;

import at.elvelin.medievalPlus.events.MedievalEvent;
import at.elvelin.medievalPlus.events.MedievalEventManager;

import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TriggerEventCommand implements CommandExecutor, TabCompleter
{
    
    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String @NotNull [] args)
    {
        // get the medieval event manager
        final MedievalEventManager manager = MedievalEventManager.getInstance();
        
        // when no args player triggers random event for themselves
        if (args.length == 0)
        {
            if (sender instanceof Player player)
            {
                // The random path goes through triggerRandomEventForPlayer, which also restarts
                // the player's event timer from the returned status; the id paths through
                // triggerEventById leave that timer untouched.
                var result = manager.triggerRandomEventForPlayer(player);
                // The result's event is null when the status is NO_EVENT_FOUND, so the id is
                // guarded before being passed on.
                notifyResult(sender, result.status(), result.event() != null ? result.event().id() : null);
                return true;
            }
            else
            {
                // Console senders have no location around which an event could spawn, so a target
                // player must be named.
                sender.sendMessage(Component.text("You must specify a player when running this from console: /triggerevent [eventId] <player>",
                        NamedTextColor.RED));
                return true;
            }
        }
        
        // when first arg given, triggers the event id first arg for themselves
        if (args.length == 1)
        {
            if (sender instanceof Player player)
            {
                var status = manager.triggerEventById(player, args[0]);
                notifyResult(sender, status, args[0]);
                return true;
            }
            else
            {
                sender.sendMessage(Component.text("You must specify a player when running this from console: /triggerevent [eventId] <player>",
                        NamedTextColor.RED));
                return true;
            }
        }
        
        // when event id and player name given -> trigger event for that player
        if (args.length == 2)
        {
            // getPlayerExact needs the whole name rather than a prefix, so a partial name ends in
            // the not-found message below.
            final Player target = Bukkit.getPlayerExact(args[1]);
            if (target == null)
            {
                sender.sendMessage(Component.text("Player '" + args[1] + "' was not found or is not online.", NamedTextColor.RED));
                return true;
            }
            
            // The status message goes to the sender, not the target; the target only gets the
            // notice below.
            var status = manager.triggerEventById(target, args[0]);
            notifyResult(sender, status, args[0]);
            
            // notify target, if different from the sender
            if (sender != target)
            {
                target.sendMessage(
                    Component.text("An event was triggered for you by " + sender.getName() + "!", NamedTextColor.GRAY));
            }
            return true;
        }
        
        // usage hint when more than 2 args are passed
        sender.sendMessage(Component.text("Usage: /triggerevent [eventId] [player]", NamedTextColor.RED));
        // Every branch returns true, so Bukkit never prints the command's registered usage text;
        // this method sends its own hints instead.
        return true;
    }
    
    /** Provides feedback to the sender and a sound if they run this command as a player. */
    private void notifyResult(@NotNull CommandSender sender,
                              @NotNull MedievalEventManager.MedievalEventStatus status,
                              @Nullable String eventId)
    {
        // Each status maps to one sound for player senders and one chat line for any sender.
        switch (status)
        {
            case SUCCESS -> {
                if (sender instanceof Player player)
                    player.playSound(player, Sound.BLOCK_NOTE_BLOCK_PLING, 1f, 1f);
                sender.sendMessage(Component.text("Triggered ", NamedTextColor.GRAY).append(Component.text(eventId != null ? eventId : "unknown", NamedTextColor.GOLD)));
            }
            // INVALID_LOCATION covers both a failed canTrigger check and no safe spawn spot found
            // within the manager's search attempts.
            case INVALID_LOCATION -> {
                if (sender instanceof Player player)
                    player.playSound(player, Sound.ENTITY_ITEM_BREAK, 1f, 1f);
                sender.sendMessage(Component.text("Could not find a valid spawn location.", NamedTextColor.RED));
            }
            case NO_EVENT_FOUND -> {
                if (sender instanceof Player player)
                    player.playSound(player, Sound.ENTITY_GHAST_HURT, 1f, 1f);
                sender.sendMessage(Component.text("No event to trigger was found!", NamedTextColor.RED));
            }
        }
    }
    
    @Override
    public @Nullable List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String @NotNull [] args)
    {
        // startsWith is case-sensitive, so typing "Ab" does not suggest an id "abc".
        if (args.length == 1)   // suggest event ids
            return MedievalEventManager.getInstance()
                .getAllEvents()
                .stream()
                .map(MedievalEvent::id)
                .filter(id -> id.startsWith(args[0]))
                .toList();
        
        if (args.length == 2)   // suggest player names
            return Bukkit.getOnlinePlayers()
                .stream()
                .map(Player::getName)
                .filter(name -> name.startsWith(args[1]))
                .toList();
        
        // An empty list rather than null, since Bukkit treats null as a request for its default
        // online-player-name suggestions.
        return List.of();
    }
    
    
}
