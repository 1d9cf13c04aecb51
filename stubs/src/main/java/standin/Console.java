// Stand-in of the Paper API (not the real server): the console sender, named CONSOLE.
package standin;

import net.kyori.adventure.text.Component;
import org.bukkit.command.ConsoleCommandSender;
import org.jetbrains.annotations.NotNull;

public final class Console implements ConsoleCommandSender
{
    @Override
    public @NotNull String getName()
    {
        return "CONSOLE";
    }

    @Override
    public void sendMessage(@NotNull Component message)
    {
        Recorder.message(getName(), message);
    }
}
