/*
 * Iron tier of the hoof plates. It sits between copper and diamond in speed and minimum cost, and
 * gives the highest jump bonus of the four tiers.
 */
package at.elvelin.medievalPlus.items.hooves;

import at.elvelin.medievalPlus.items.AbstractCustomItemTemplate;

import com.google.auto.service.AutoService;

import org.bukkit.Material;
import org.jetbrains.annotations.NotNull;

/**
 * A template for iron Hooves.
 */
@AutoService(AbstractCustomItemTemplate.class)
public class IronHooves extends Hooves {
    @Override
    public double movementBonus() {
        // Gives 25 percent more movement speed through the parent's MULTIPLY_SCALAR_1 feet
        // modifier.
        return 0.25;
    }

    @Override
    public double jumpBonus() {
        return 0.075;
    }

    @Override
    public @NotNull Material material() {
        return Material.PALE_OAK_BUTTON;
    }

    @Override
    protected String materialName() {
        return "iron";
    }

    @Override
    public int minCost() {
        return 12;
    }
}
