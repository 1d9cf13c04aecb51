// Stand-in of the Paper API (not the real server): a loot table of weighted entries, rolled with the given Random.
package standin;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.loot.LootContext;
import org.bukkit.loot.LootTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Random;

public final class LootTableImpl implements LootTable
{
    private record Entry(Material type, int min, int max, int weight)
    {
    }

    private final NamespacedKey key;
    private final String builtIn;
    private final List<Entry> entries = new ArrayList<>();
    private int minRolls;
    private int maxRolls;
    private int totalWeight;

    /** {@code spec}: "minRolls-maxRolls; TYPE min-max weight, ..." */
    public LootTableImpl(NamespacedKey key, String spec)
    {
        this.key = key;
        this.builtIn = spec;
        load(spec);
    }

    /** Replaces the table's rolls and entries, as a data pack does until the next server start. */
    public void load(String spec)
    {
        String[] parts = spec.split(";");
        minRolls = Integer.parseInt(parts[0].split("-")[0].trim());
        maxRolls = Integer.parseInt(parts[0].split("-")[1].trim());
        entries.clear();
        for (String entry : parts[1].split(","))
        {
            String[] fields = entry.trim().split(" ");
            String[] count = fields[1].split("-");
            entries.add(new Entry(Material.valueOf(fields[0]), Integer.parseInt(count[0]), Integer.parseInt(count[1]),
                Integer.parseInt(fields[2])));
        }
        totalWeight = entries.stream().mapToInt(Entry::weight).sum();
    }

    /** Back to the built-in table. */
    public void reset()
    {
        load(builtIn);
    }

    @Override
    public NamespacedKey getKey()
    {
        return key;
    }

    /** The same Random state gives the same items. */
    @Override
    public Collection<ItemStack> populateLoot(Random random, LootContext context)
    {
        Random rolls = random != null ? random : new Random();
        List<ItemStack> loot = new ArrayList<>();
        int count = minRolls + rolls.nextInt(maxRolls - minRolls + 1);
        for (int i = 0; i < count; i++)
        {
            int pick = rolls.nextInt(totalWeight);
            for (Entry entry : entries)
            {
                pick -= entry.weight();
                if (pick < 0)
                {
                    loot.add(ItemStack.of(entry.type(), entry.min() + rolls.nextInt(entry.max() - entry.min() + 1)));
                    break;
                }
            }
        }
        return loot;
    }
}
