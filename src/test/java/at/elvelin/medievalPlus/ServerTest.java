package at.elvelin.medievalPlus;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;
import standin.Entities;
import standin.Recorder;
import standin.StandinServer;
import standin.Worlds;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/**
 * Base of the tests: the stand-in server loads the plug-in from its plugin.yml and enables it, as
 * the host does, before each test; a test then acts as a player or the game and reads the result.
 */
abstract class ServerTest
{
    @TempDir
    Path serverDir;
    StandinServer server;
    JavaPlugin plugin;

    @BeforeEach
    void startServer() throws Exception
    {
        server = StandinServer.start(serverDir.toFile());
        plugin = server.loadPlugin(new File(System.getProperty("plugin.classes", "target/classes")));
    }

    @AfterEach
    void stopServer()
    {
        server.stop();
    }

    /** Stops the server, writes a file into the plug-in's data folder and starts it again. */
    void restartWith(String fileName, String contents) throws Exception
    {
        server.stop();
        Path data = serverDir.resolve("plugins").resolve("MedievalPlus");
        Files.createDirectories(data);
        Files.writeString(data.resolve(fileName), contents);
        startServer();
    }

    String read(String fileName) throws IOException
    {
        return Files.readString(plugin.getDataFolder().toPath().resolve(fileName));
    }

    /** A fresh item of the plug-in's registered template with that id (CustomItemRegistry.get(id).getItem()). */
    ItemStack item(String id) throws ReflectiveOperationException
    {
        Class<?> registry = plugin.getClass().getClassLoader().loadClass("at.elvelin.medievalPlus.items.CustomItemRegistry");
        Object template = registry.getMethod("get", String.class).invoke(registry.getMethod("getInstance").invoke(null), id);
        return (ItemStack) template.getClass().getMethod("getItem").invoke(template);
    }

    Player join(String name)
    {
        return Entities.join(name, new Location(Worlds.overworld(), 0.5, Worlds.GROUND_Y, 0.5));
    }

    /** Runs a command line as the console, or as a player. */
    void console(String line)
    {
        server.dispatchCommand(server.console(), line);
    }

    void run(Player player, String line)
    {
        server.dispatchCommand(player, line);
    }

    List<String> messages(String recipient)
    {
        return Recorder.messages(recipient);
    }

    List<String> sounds()
    {
        return Recorder.lines("sound");
    }
}
