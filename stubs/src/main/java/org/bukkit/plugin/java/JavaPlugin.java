// Stand-in of the Paper API (not the real server): base class of a plug-in's main class.
package org.bukkit.plugin.java;

import io.papermc.paper.plugin.configuration.PluginMeta;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import standin.PluginLoader;

import java.io.File;
import java.util.logging.Logger;

public abstract class JavaPlugin implements Plugin
{
    private final PluginLoader.Description description;
    private final Logger logger;
    private boolean enabled;

    /** Registers the instance with the loader that is creating it. */
    protected JavaPlugin()
    {
        this.description = PluginLoader.register(this);
        this.logger = PluginLoader.logger(description.getName());
    }

    public static <T extends JavaPlugin> @NotNull T getPlugin(@NotNull Class<T> clazz)
    {
        return clazz.cast(PluginLoader.instance(clazz));
    }

    public @Nullable PluginCommand getCommand(@NotNull String name)
    {
        return description.command(name, this);
    }

    @Override
    public @NotNull File getDataFolder()
    {
        return description.dataFolder();
    }

    @Override
    public @NotNull Logger getLogger()
    {
        return logger;
    }

    @Override
    public @NotNull PluginMeta getPluginMeta()
    {
        return description;
    }

    @Override
    public @NotNull String getName()
    {
        return description.getName();
    }

    @Override
    public boolean isEnabled()
    {
        return enabled;
    }

    /** Called by the loader around onEnable and onDisable. */
    public final void setEnabled(boolean enabled)
    {
        // This method is public in the stub, while Bukkit declares it protected, so code outside
        // the loader can switch a plug-in on or off here.
        if (this.enabled == enabled)
            return;
        this.enabled = enabled;
        if (enabled)
            onEnable();
        else
            onDisable();
    }

    @Override
    public void onEnable()
    {
    }

    @Override
    public void onDisable()
    {
    }
}
