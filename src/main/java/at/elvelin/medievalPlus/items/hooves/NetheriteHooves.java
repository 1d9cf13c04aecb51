/*
 * Netherite tier of the hoof plates. It has the largest speed bonus of the four tiers and the
 * highest minimum cost, 32, and uses a polished blackstone button as its base item.
 */
package at.elvelin.medievalPlus.items.hooves;

import at.elvelin.medievalPlus.items.AbstractCustomItemTemplate;

import com.google.auto.service.AutoService;

import org.bukkit.Material;
import org.jetbrains.annotations.NotNull;

/**
 * A template for netherite Hooves.
 * <p>
 * These are the strongest level Hooves in the plugin.
 */
@AutoService(AbstractCustomItemTemplate.class)
public class NetheriteHooves extends Hooves {
    @Override
    public double movementBonus() {
        // Gives 60 percent more movement speed through the parent's MULTIPLY_SCALAR_1 feet
        // modifier.
        return 0.6;
    }

    @Override
    public double jumpBonus() {
        return 0.015;
    }

    @Override
    public @NotNull Material material() {
        return Material.POLISHED_BLACKSTONE_BUTTON;
    }

    @Override
    protected String materialName() {
        return "netherite";
    }

    @Override
    public int minCost() {
        return 32;
    }
}
