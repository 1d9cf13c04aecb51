// Stand-in of the Paper API (not the real server): records what the server shows or plays, so a
// test or the start example can read it back.
package standin;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import java.util.ArrayList;
import java.util.List;

public final class Recorder
{
    private static final List<String> LINES = new ArrayList<>();
    /** When on, each message and log line is printed as it happens (the start example). */
    public static volatile boolean echo;

    private Recorder()
    {
    }

    public static synchronized void record(String kind, String text)
    {
        String line = kind + ": " + text;
        LINES.add(line);
        if (echo && (kind.startsWith("message") || kind.equals("log")))
            System.out.println(line);
    }

    /** A chat message sent to a player or to the console (recipient CONSOLE). */
    public static void message(String recipient, Component message)
    {
        record("message to " + recipient, PlainTextComponentSerializer.plainText().serialize(message));
    }

    /** The recorded lines of one kind, without the kind. */
    public static synchronized List<String> lines(String kind)
    {
        String prefix = kind + ": ";
        return LINES.stream().filter(line -> line.startsWith(prefix)).map(line -> line.substring(prefix.length())).toList();
    }

    public static List<String> messages(String recipient)
    {
        return lines("message to " + recipient);
    }

    public static synchronized List<String> all()
    {
        return List.copyOf(LINES);
    }

    public static synchronized void clear()
    {
        LINES.clear();
    }
}
