/*
 * Diamond tier of the hoof plates. It supplies the bonuses, base button material, name part and
 * minimum cost that the parent class turns into an attribute item.
 */
package at.elvelin.medievalPlus.items.hooves;

import at.elvelin.medievalPlus.items.AbstractCustomItemTemplate;

import com.google.auto.service.AutoService;

import org.bukkit.Material;
import org.jetbrains.annotations.NotNull;

/**
 * A template for diamond Hooves.
 * <p>
 * These are the second-strongest level Hooves in the plugin.
 */
@AutoService(AbstractCustomItemTemplate.class)
public class DiamondHooves extends Hooves {
    @Override
    public double movementBonus() {
        // Gives 42.5 percent more movement speed through the parent's MULTIPLY_SCALAR_1 feet
        // modifier.
        return 0.425;
    }

    @Override
    public double jumpBonus() {
        return 0.01;
    }

    @Override
    public @NotNull Material material() {
        return Material.WARPED_BUTTON;
    }

    @Override
    protected String materialName() {
        return "diamond";
    }

    @Override
    public int minCost() {
        return 20;
    }
}
