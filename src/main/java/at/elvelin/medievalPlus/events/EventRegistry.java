/*
 * Builds, once, the set of events found through ServiceLoader that events.yml leaves enabled. The
 * constructor first syncs the file, writing an Events.<id>.enabled: true entry for each discovered
 * id that has none. It then loads the events again and keeps those whose flag is not false.
 * getEvents hands out copies in discovery order.
 */
package at.elvelin.medievalPlus.events;

import at.elvelin.medievalPlus.MedievalPlus;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.ServiceLoader;
import java.util.Set;

import org.bukkit.configuration.file.YamlConfiguration;

public class EventRegistry
{
    
    private static EventRegistry instance;
    
    private YamlConfiguration eventConfig;
    
    /// ALL REGISTERED EVENTS that are enabled in the config
    private final Set<MedievalEvent> eventRegistry = new LinkedHashSet<>();
    
    public static EventRegistry getInstance()
    {
        if (instance == null)
        {
            instance = new EventRegistry();
        }
        return instance;
    }
    
    public Set<MedievalEvent> getEvents()
    {
        // Returns a copy, so callers cannot add or remove registered events.
        return new LinkedHashSet<>(eventRegistry);
    }
    
    private EventRegistry()
    {
        /// SETUP EVENTS CONFIG
        this.syncEventsConfig();
        
        /// REGISTER EVENTS
        
        // retrieve events:
        final ServiceLoader<MedievalEvent> events = ServiceLoader.load(
            MedievalEvent.class,
            this.getClass().getClassLoader()
        );
        for (final MedievalEvent event : events)
        {
            final String path = eventConfigPath(event);
            // Defaulting to true keeps an event enabled even if its entry never reached the file,
            // for example after a failed save.
            final boolean enabled = eventConfig.getBoolean(path + ".enabled", true);
            
            // skip disabled events
            if (!enabled)
            {
                MedievalPlus.getPlugin().getLogger().info("Event '" + event.id() + "' is disabled in config, skipping.");
                continue;
            }
            
            eventRegistry.add(event);
        }
    }
    
    private void syncEventsConfig()
    {
        // check for config file:
        final File file = new File(MedievalPlus.getPlugin().getDataFolder(), "events.yml");
        // A missing file starts from an empty configuration, so the first run writes an entry for
        // every discovered event.
        if (file.exists()) eventConfig = YamlConfiguration.loadConfiguration(file);
        else eventConfig = new YamlConfiguration();
        
        // add new stuff
        boolean dirty = false;
        final ServiceLoader<MedievalEvent> events = ServiceLoader.load(
            MedievalEvent.class,
            this.getClass().getClassLoader()
        );
        for (MedievalEvent event : events)
        {
            final String path = eventConfigPath(event);
            // Any existing entry, including one a user set to false, is left as it is.
            if (eventConfig.contains(path)) continue;   // already exists
            
            // add new entry
            dirty = true;
            eventConfig.set(path + ".enabled", true);
        }
        if (dirty)
        {
            try
            {
                // The file is only written when entries were added; on failure the error is logged
                // and loading continues from the in-memory values.
                eventConfig.save(file);
            }
            catch (IOException e)
            {
                MedievalPlus.getPlugin().getLogger().severe("Failed to save events.yml: " + e.getMessage());
            }
        }
    }
    
    public String eventConfigPath(MedievalEvent event)
    {
        // An id "x" gives the path "Events.x"; a dot inside an id would split into further nested
        // YAML sections.
        return "Events." + event.id();
    }
}
