// Stand-in of the Paper API (not the real server): every vanilla status effect with its category.
package standin;

import org.bukkit.NamespacedKey;
import org.bukkit.potion.PotionEffectType;

import java.util.Arrays;
import java.util.List;

public final class EffectTypeImpl extends PotionEffectType
{
    /** "key category instant": B beneficial, H harmful, N neutral; ! marks instant effects. */
    public static List<PotionEffectType> table()
    {
        // Each call builds new objects, one per listed key, while the real server keeps a single
        // registered instance for each effect type.
        return Arrays.stream(("speed B,slowness H,haste B,mining_fatigue H,strength B,"
                + "instant_health B!,instant_damage H!,jump_boost B,nausea H,regeneration B,resistance B,fire_resistance B,"
                + "water_breathing B,invisibility B,blindness H,night_vision B,hunger H,weakness H,poison H,wither H,health_boost B,"
                + "absorption B,saturation B!,glowing N,levitation H,luck B,unluck H,slow_falling B,conduit_power B,dolphins_grace B,"
                + "bad_omen N,hero_of_the_village B,darkness H,trial_omen N,raid_omen N,wind_charged H,weaving H,oozing H,infested H,"
                + "breath_of_the_nautilus B").split(","))
            .map(spec -> (PotionEffectType) new EffectTypeImpl(spec.split(" ")[0], spec.split(" ")[1])).toList();
    }

    private final NamespacedKey key;
    private final Category category;
    private final boolean instant;

    private EffectTypeImpl(String key, String flags)
    {
        this.key = NamespacedKey.minecraft(key);
        this.category = switch (flags.charAt(0))
        {
            case 'B' -> Category.BENEFICIAL;
            case 'H' -> Category.HARMFUL;
            default -> Category.NEUTRAL;
        };
        this.instant = flags.endsWith("!");
    }

    @Override
    public NamespacedKey getKey()
    {
        return key;
    }

    @Override
    public Category getEffectCategory()
    {
        return category;
    }

    @Override
    public boolean isInstant()
    {
        return instant;
    }

    @Override
    public String toString()
    {
        return key.toString();
    }
}
