/*
 * Base for Paper mob AI goals whose key is the subclass's id() under the plugin namespace;
 * resolveKeyFor builds the same key from a bare id string.
 */
package at.elvelin.medievalPlus.mobs.goals;

import at.elvelin.medievalPlus.MedievalPlus;

import com.destroystokyo.paper.entity.ai.Goal;
import com.destroystokyo.paper.entity.ai.GoalKey;

import org.bukkit.NamespacedKey;
import org.bukkit.entity.Mob;
import org.jetbrains.annotations.NotNull;

public abstract class CustomMobGoal implements Goal<@NotNull Mob> {

    protected final Mob mob;

    public CustomMobGoal(Mob mob) {
        this.mob = mob;
    }

    public abstract String id();

    /**
     * Runs during construction, before subclass fields are set, so id() must return a constant.
     */
    private final GoalKey<@NotNull Mob> KEY = GoalKey.of(Mob.class, new NamespacedKey(MedievalPlus.getPlugin(), id()));

    @Override
    public @NotNull GoalKey<@NotNull Mob> getKey() {
        return KEY;
    }

    public static GoalKey<@NotNull Mob> resolveKeyFor(String goalId) {
        return GoalKey.of(Mob.class, new NamespacedKey(MedievalPlus.getPlugin(), goalId));
    }
}
