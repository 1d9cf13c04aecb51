// Stand-in of the Paper API (not the real server): the server that loads the plug-in, runs its
// commands, calls its event handlers and advances ticks.
package standin;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Holds one plug-in and one handler list shared by all event types, where Bukkit keeps a handler
 * list per event class. callEvent picks handlers by their parameter type in priority, then
 * registration, order. It skips a handler whose type lies above a fired class that has its own
 * static getHandlerList, which mirrors Bukkit's per-class lists.
 */
public final class StandinServer implements PluginManager
{
    private static StandinServer current;

    private final File serverDir;
    private final Scheduler scheduler = new Scheduler();
    private final Console console = new Console();
    private final Logger logger = PluginLoader.logger("Server");
    private final List<Registered> handlers = new ArrayList<>();
    private JavaPlugin plugin;
    private int tick;

    private record Registered(Listener listener, Method method, EventHandler annotation, int order)
    {
    }

    private StandinServer(File serverDir)
    {
        this.serverDir = serverDir;
    }

    /** Starts a server in that folder, with an overworld and a nether; a running one is stopped first. */
    public static StandinServer start(File serverDir)
    {
        if (current != null)
            current.stop();
        Recorder.clear();
        Items.reset();
        current = new StandinServer(serverDir);
        Worlds.create();
        return current;
    }

    public static StandinServer get()
    {
        if (current == null)
            throw new IllegalStateException("No stand-in server is running");
        return current;
    }

    /** Loads the plug-in (a jar, or a folder of classes) with its plugin.yml, then enables it. */
    public JavaPlugin loadPlugin(File source) throws Exception
    {
        plugin = PluginLoader.load(source, new File(serverDir, "plugins"));
        logger.info("Enabling " + plugin.getName() + " v" + plugin.getPluginMeta().getVersion());
        try
        {
            plugin.setEnabled(true);
        }
        catch (Throwable e)
        {
            logger.log(Level.SEVERE, "Error occurred while enabling " + plugin.getName(), e);
            plugin.setEnabled(false);
        }
        return plugin;
    }

    public void stop()
    {
        if (plugin != null && plugin.isEnabled())
            plugin.setEnabled(false);
        PluginLoader.unloadAll();
        Entities.reset();
        Worlds.reset();
        current = null;
    }

    public Plugin plugin()
    {
        return plugin;
    }

    public File serverDir()
    {
        return serverDir;
    }

    public Logger logger()
    {
        return logger;
    }

    public Scheduler scheduler()
    {
        return scheduler;
    }

    public CommandSender console()
    {
        return console;
    }

    public int currentTick()
    {
        return tick;
    }

    /** Advances the server by n ticks: due tasks first, then the entities' tick. */
    public void tick(int n)
    {
        for (int i = 0; i < n; i++)
        {
            tick++;
            scheduler.runDue(tick);
            Entities.onTick();
        }
    }

    // EVENTS //////////////////////////////////////////////////////////////////

    @Override
    public void registerEvents(Listener listener, Plugin plugin)
    {
        // Throws IllegalStateException here, where Bukkit throws IllegalPluginAccessException.
        if (!plugin.isEnabled())
            throw new IllegalStateException("Plugin attempted to register " + listener + " while not enabled");
        Map<String, Method> methods = new LinkedHashMap<>();
        for (Class<?> type = listener.getClass(); type != null && type != Object.class; type = type.getSuperclass())
            for (Method method : type.getDeclaredMethods())
                methods.putIfAbsent(method.getName() + Arrays.toString(method.getParameterTypes()), method);
        for (Method method : listener.getClass().getMethods())
            methods.putIfAbsent(method.getName() + Arrays.toString(method.getParameterTypes()), method);
        for (Method method : methods.values())
        {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation == null || method.getParameterCount() != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0]))
                continue;
            method.setAccessible(true);
            handlers.add(new Registered(listener, method, annotation, handlers.size()));
        }
        handlers.sort(Comparator.comparing((Registered r) -> r.annotation.priority()).thenComparingInt(Registered::order));
    }

    @Override
    public void callEvent(Event event)
    {
        for (Registered handler : List.copyOf(handlers))
        {
            Class<?> type = handler.method.getParameterTypes()[0];
            if (!type.isInstance(event) || hasOwnHandlersBelow(event.getClass(), type))
                continue;
            if (handler.annotation.ignoreCancelled() && event instanceof Cancellable cancellable && cancellable.isCancelled())
                continue;
            try
            {
                handler.method.invoke(handler.listener, event);
            }
            catch (InvocationTargetException e)
            {
                logger.log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to " + plugin.getName(), e.getCause());
            }
            catch (IllegalAccessException e)
            {
                throw new IllegalStateException(e);
            }
        }
    }

    /** True when an event class below the handler's type keeps handlers of its own (a static getHandlerList). */
    private static boolean hasOwnHandlersBelow(Class<?> eventClass, Class<?> handlerType)
    {
        for (Class<?> type = eventClass; type != null && type != handlerType; type = type.getSuperclass())
            for (Method method : type.getDeclaredMethods())
                if (method.getName().equals("getHandlerList") && Modifier.isStatic(method.getModifiers()))
                    return true;
        return false;
    }

    // COMMANDS ////////////////////////////////////////////////////////////////

    private PluginCommand command(String name)
    {
        return plugin == null || !plugin.isEnabled() ? null : plugin.getCommand(name);
    }

    /** Runs a command line (with or without the slash) as the sender; false for an unknown command. */
    public boolean dispatchCommand(CommandSender sender, String line)
    {
        String[] parts = line.replaceFirst("^/", "").split(" ", -1);
        PluginCommand command = command(parts[0]);
        if (command == null)
        {
            sender.sendMessage(Component.text("Unknown command. Type \"/help\" for help.", NamedTextColor.RED));
            return false;
        }
        String[] args = Arrays.copyOfRange(parts, 1, parts.length);
        if (args.length == 1 && args[0].isEmpty())
            args = new String[0];
        try
        {
            CommandExecutor executor = command.getExecutor();
            // Sends getUsage unchanged, even when it is empty, while Bukkit replaces <command>
            // with the label, splits the text at line breaks and sends nothing for an empty usage.
            if (executor == null || !executor.onCommand(sender, command, parts[0], args))
                sender.sendMessage(Component.text(command.getUsage()));
        }
        catch (Throwable e)
        {
            logger.log(Level.SEVERE, "Unhandled exception executing command '" + line + "' in plugin " + plugin.getName(), e);
            sender.sendMessage(Component.text("An internal error occurred while attempting to perform this command", NamedTextColor.RED));
        }
        return true;
    }

    /** The completions for a partial command line; the last word is the one being typed. */
    public List<String> tabComplete(CommandSender sender, String line)
    {
        String[] parts = line.replaceFirst("^/", "").split(" ", -1);
        PluginCommand command = command(parts[0]);
        if (command == null || parts.length < 2)
            return List.of();
        String[] args = Arrays.copyOfRange(parts, 1, parts.length);
        TabCompleter completer = command.getTabCompleter();
        if (completer == null && command.getExecutor() instanceof TabCompleter executor)
            completer = executor;
        List<String> result = completer == null ? null : completer.onTabComplete(sender, command, parts[0], args);
        if (result != null)
            return result;
        String typed = args[args.length - 1];
        // The fallback matches names case-sensitively, leaves them unsorted and skips the canSee
        // check, unlike Bukkit's default, which ignores case, hides players the sender cannot see
        // and sorts the names.
        return Entities.onlinePlayers().stream().map(Player::getName).filter(name -> name.startsWith(typed)).toList();
    }
}
