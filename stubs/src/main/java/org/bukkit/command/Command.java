// Stand-in of the Paper API (not the real server): a named command.
package org.bukkit.command;

import org.jetbrains.annotations.NotNull;

public abstract class Command
{
    private final String name;
    private final String usage;

    protected Command(@NotNull String name, @NotNull String usage)
    {
        this.name = name;
        this.usage = usage;
    }

    public @NotNull String getName()
    {
        return name;
    }

    public @NotNull String getUsage()
    {
        return usage;
    }
}
