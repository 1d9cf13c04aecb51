/*
 * Copper tier of the hoof plates, built on a button material. Its values feed the feet-slot speed
 * and jump modifiers defined by the parent class.
 */
package at.elvelin.medievalPlus.items.hooves;

import at.elvelin.medievalPlus.items.AbstractCustomItemTemplate;

import com.google.auto.service.AutoService;

import org.bukkit.Material;
import org.jetbrains.annotations.NotNull;

/**
 * A template for copper Hooves.
 */
@AutoService(AbstractCustomItemTemplate.class)
public class CopperHooves extends Hooves {
    @Override
    public double movementBonus() {
        // Applied with MULTIPLY_SCALAR_1, so 0.15 raises movement speed by 15 percent while the
        // item is worn on the feet.
        return 0.15;
    }

    @Override
    public double jumpBonus() {
        return 0.05;
    }

    @Override
    public @NotNull Material material() {
        return Material.ACACIA_BUTTON;
    }

    @Override
    protected String materialName() {
        return "copper";
    }

    @Override
    public int minCost() {
        return 5;
    }
}
