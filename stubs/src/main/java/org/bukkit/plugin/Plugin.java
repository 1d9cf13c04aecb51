// Stand-in of the Paper API (not the real server): a loaded plug-in.
package org.bukkit.plugin;

import io.papermc.paper.plugin.configuration.PluginMeta;
import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.util.logging.Logger;

public interface Plugin
{
    @NotNull File getDataFolder();

    @NotNull Logger getLogger();

    @NotNull PluginMeta getPluginMeta();

    @NotNull String getName();

    boolean isEnabled();

    void onEnable();

    void onDisable();
}
