// Stand-in of the Paper API (not the real server): what plugin.yml declares.
package io.papermc.paper.plugin.configuration;

import org.jetbrains.annotations.NotNull;

public interface PluginMeta
{
    @NotNull String getName();

    @NotNull String getVersion();

    @NotNull String getMainClass();

    String getAPIVersion();
}
