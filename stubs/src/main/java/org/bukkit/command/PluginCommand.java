// Stand-in of the Paper API (not the real server): a command declared in plugin.yml.
package org.bukkit.command;

import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PluginCommand extends Command
{
    private final Plugin owner;
    private CommandExecutor executor;
    private TabCompleter completer;

    public PluginCommand(@NotNull String name, @NotNull String usage, @NotNull Plugin owner)
    {
        super(name, usage);
        this.owner = owner;
    }

    public @NotNull Plugin getPlugin()
    {
        return owner;
    }

    public void setExecutor(@Nullable CommandExecutor executor)
    {
        // A null executor stays null in this stub, while Bukkit falls back to the owning plugin as
        // the executor.
        this.executor = executor;
    }

    public @Nullable CommandExecutor getExecutor()
    {
        return executor;
    }

    public void setTabCompleter(@Nullable TabCompleter completer)
    {
        this.completer = completer;
    }

    public @Nullable TabCompleter getTabCompleter()
    {
        return completer;
    }
}
