package at.elvelin.medievalPlus;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import standin.Host;
import standin.Recorder;
import org.bukkit.inventory.ItemStack;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

class CommandProbeTest extends ServerTest
{
    static String p(net.kyori.adventure.text.Component c) { return c == null ? null : PlainTextComponentSerializer.plainText().serialize(c); }
    void dump(Player steve)
    {
        var view = Host.openView(steve);
        System.out.println("=== size " + view.getTopInventory().getSize());
        for (int i = 0; i < view.getTopInventory().getSize(); i++)
        {
            ItemStack it = view.getTopInventory().getItem(i);
            if (it.getType().name().endsWith("GLASS_PANE")) { System.out.println(i + " " + it.getType()); continue; }
            var lore = it.getItemMeta().lore();
            System.out.println(i + " " + it.getType() + " " + p(it.effectiveName()) + " | " + (lore == null ? null : lore.stream().map(CommandProbeTest::p).toList()));
        }
    }
    @Test
    void probe() throws Exception
    {
        Player steve = join("Steve");
        run(steve, "mpguide");
        dump(steve);
        for (int t : new int[]{10, 12, 14, 16}) { run(steve, "mpguide"); Host.click(steve, t); dump(steve); }
        run(steve, "mpguide"); Host.click(steve, 10); Host.click(steve, 53); dump(steve);
    }
}
