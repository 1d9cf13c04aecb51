/*
 * Contract for a mob evolution that applies only when a condition holds. Each implementation
 * supplies a predicate over the mob and a matching lore fragment, and the default lore joins that
 * fragment with the spawn chance and the description.
 */
package at.elvelin.medievalPlus.mobs.evos.conditional;

import at.elvelin.medievalPlus.mobs.evos.MobEvo;
import at.elvelin.medievalPlus.utils.ItemUtils;

import java.util.List;
import java.util.function.Predicate;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.entity.LivingEntity;
import org.jetbrains.annotations.NotNull;

public interface ConditionalEvo<T extends LivingEntity> extends MobEvo<T> {

    public @NotNull Predicate<T> condition();

    public @NotNull Component loreCondition();

    @Override
    public default List<Component> lore() {
        // The chance is turned into a percentage, so 0.6 is shown as "60.0% spawn chance "
        // followed by the condition text. The description lines are appended after this header
        // line.
        List<Component> lore = ItemUtils.applyDefaultLoreStyle(
            Component.text(spawnChance() * 100.0 + "% ", NamedTextColor.GOLD).append(
                Component.text("spawn chance ", NamedTextColor.GRAY)).append(loreCondition()));

        lore.addAll(description());

        return lore;
    }
}
