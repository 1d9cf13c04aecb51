// Stand-in of the Paper API (not the real server): static access to the running server.
package org.bukkit;

import com.destroystokyo.paper.entity.ai.MobGoals;
import com.destroystokyo.paper.profile.PlayerProfile;
import net.kyori.adventure.text.Component;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemFactory;
import org.bukkit.inventory.Recipe;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import standin.Entities;
import standin.Items;
import standin.StandinServer;
import standin.Worlds;

import java.util.Collection;
import java.util.List;
import java.util.UUID;

public final class Bukkit
{
    private Bukkit()
    {
    }

    public static int getCurrentTick()
    {
        return StandinServer.get().currentTick();
    }

    public static @NotNull PluginManager getPluginManager()
    {
        return StandinServer.get();
    }

    public static @NotNull BukkitScheduler getScheduler()
    {
        return StandinServer.get().scheduler();
    }

    public static @NotNull Collection<? extends Player> getOnlinePlayers()
    {
        return Entities.onlinePlayers();
    }

    public static @Nullable Player getPlayerExact(@NotNull String name)
    {
        return Entities.playerExact(name);
    }

    public static @Nullable World getWorld(@NotNull String name)
    {
        return Worlds.world(name);
    }

    public static @NotNull MobGoals getMobGoals()
    {
        return Entities.mobGoals();
    }

    public static @NotNull ItemFactory getItemFactory()
    {
        return Items.itemFactory();
    }

    public static @NotNull Inventory createInventory(@Nullable InventoryHolder owner, int size, @NotNull Component title)
    {
        return Items.createInventory(owner, size, title);
    }

    public static boolean addRecipe(@Nullable Recipe recipe)
    {
        return Items.addRecipe(recipe);
    }

    public static @NotNull PlayerProfile createProfile(@NotNull UUID uuid)
    {
        return Items.createProfile(uuid);
    }
}
