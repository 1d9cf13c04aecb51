// Stand-in of the Paper API (not the real server): the start example. It starts the stand-in
// server with an overworld and a nether, loads and enables the plug-in jar, lets one player join,
// then runs each line typed on standard input as a console command, 20 ticks a second, and prints
// every message sent to the console or to a player.
package standin;

import org.bukkit.Location;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class StartExample
{
    private StartExample()
    {
    }

    public static void main(String[] args) throws Exception
    {
        if (args.length != 2)
        {
            System.err.println("Usage: StartExample <plugin jar> <player name>");
            System.exit(2);
        }
        Recorder.echo = true;
        StandinServer server = StandinServer.start(new File("target/server"));
        server.loadPlugin(new File(args[0]));
        Entities.join(args[1], new Location(Worlds.world("world"), 0.5, Worlds.GROUND_Y, 0.5));
        ScheduledExecutorService loop = Executors.newSingleThreadScheduledExecutor();
        loop.scheduleAtFixedRate(() -> server.tick(1), 50, 50, TimeUnit.MILLISECONDS);
        System.out.println("Type console commands (without a slash); 'stop' ends.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.strip().equals("stop"); line = in.readLine())
        {
            String command = line.strip();
            if (!command.isEmpty())
                loop.submit(() -> server.dispatchCommand(server.console(), command)).get();
        }
        loop.submit(server::stop).get();
        loop.shutdownNow();
    }
}
