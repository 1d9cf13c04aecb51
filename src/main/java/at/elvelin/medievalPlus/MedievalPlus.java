package at.elvelin.medievalPlus;

import at.elvelin.medievalPlus.commands.ItemViewerCommand;
import at.elvelin.medievalPlus.commands.MpGuideCommand;
import at.elvelin.medievalPlus.commands.TriggerEventCommand;
import at.elvelin.medievalPlus.events.MedievalEventManager;
import at.elvelin.medievalPlus.forgery.ForgeryListener;
import at.elvelin.medievalPlus.horses.HorseListener;
import at.elvelin.medievalPlus.items.CustomItemRegistry;
import at.elvelin.medievalPlus.items.ItemUpdater;
import at.elvelin.medievalPlus.mobs.CustomMobListener;
import at.elvelin.medievalPlus.mobs.CustomMobRegistry;
import at.elvelin.medievalPlus.tutorial.TutorialManager;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main plugin class. It also holds the forgeries and items configs, and each of those can be set
 * once per server run.
 */
public final class MedievalPlus extends JavaPlugin
{
    private static YamlConfiguration forgeriesConfig;
    private static YamlConfiguration itemsConfig;
    
    /**
     * Retrieves the plugin instance using its main class.
     */
    public static Plugin getPlugin()
    {
        // Looks up the loaded instance by its class, so static code can reach the plugin. The
        // static keys in MedievalEventManager use it this way.
        return getPlugin(MedievalPlus.class);
    }
    
    /**
     * Order matters: the event manager is built here, and its constructor loads events.yml and
     * starts the event timer. Each command name must be declared in the plugin description, or
     * getCommand returns null and enabling fails.
     */
    @Override
    public void onEnable()
    {
        // initializes the custom item registry and synchronizes it
        CustomItemRegistry.getInstance();
        // initializes the medieval events and start scheduling them
        MedievalEventManager.getInstance();
        // initializes the custom mob registry
        CustomMobRegistry.getInstance();
        
        // HORSE LISTENER //////////////////////////////////////////////////////////
        // listens for changes on what horses can do
        Bukkit.getPluginManager().registerEvents(new HorseListener(), this);
        
        // REFORGING LISTENER //////////////////////////////////////////////////////
        // listens for events in the forgery for adding custom upgrades to items
        Bukkit.getPluginManager().registerEvents(new ForgeryListener(), this);
        
        // CUSTOM MOB LISTENER ////////////////////////////////////////////////////
        // listens for events to handle custom mobs and their special abilities
        Bukkit.getPluginManager().registerEvents(new CustomMobListener(), this);
        
        // TUTORIAL MANAGER /////////////////////////////////////////////////////////
        // checks for players that join and get them the guidebook
        Bukkit.getPluginManager().registerEvents(new TutorialManager(), this);
        
        // ITEM UPDATER /////////////////////////////////////////////////////////
        // checks for joining players and updates all their items
        Bukkit.getPluginManager().registerEvents(new ItemUpdater(), this);
        
        // ITEM VIEWER COMMAND /////////////////////////////////////////////////////
        this.getCommand("itemviewer").setExecutor(new ItemViewerCommand());
        
        // EVENT TRIGGER COMMAND ///////////////////////////////////////////////////
        this.getCommand("triggerevent").setExecutor(new TriggerEventCommand());
        
        // BOOK GRANTER COMMAND ///////////////////////////////////////////////////
        this.getCommand("mpguide").setExecutor(new MpGuideCommand());
    }
    
    @Override
    public void onDisable()
    {
    
    }
    
    /**
     * Write-once: a second call throws, even with the same object. Passing null leaves the field
     * unset, so a later call can still set it.
     */
    public static void setForgeriesConfig(YamlConfiguration forgeriesConfig)
    {
        if (MedievalPlus.forgeriesConfig != null)
            throw new RuntimeException("Someone is trying to override the Forgeries Config!");
        MedievalPlus.forgeriesConfig = forgeriesConfig;
    }
    
    /**
     * Same write-once rule as the forgeries config.
     */
    public static void setItemsConfig(YamlConfiguration itemsConfig)
    {
        if (MedievalPlus.itemsConfig != null)
            throw new RuntimeException("Someone is trying to override the Items Config!");
        MedievalPlus.itemsConfig = itemsConfig;
    }
    
    /**
     * Returns null until setForgeriesConfig has been called.
     */
    public static YamlConfiguration getForgeriesConfig()
    {
        return forgeriesConfig;
    }
    
    public static YamlConfiguration getItemsConfig()
    {
        return itemsConfig;
    }
}
