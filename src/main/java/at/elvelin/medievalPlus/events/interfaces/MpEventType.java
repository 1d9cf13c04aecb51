/*
 * Event categories, each with a display icon and a readable name.
 */
package at.elvelin.medievalPlus.events.interfaces;

import java.util.Arrays;

import org.bukkit.Material;

public enum MpEventType {
    MERCHANT,
    MOB_WAVE,
    NETHER;

    public Material icon() {
        return switch (this) {
            case MERCHANT -> Material.WANDERING_TRADER_SPAWN_EGG;
            case MOB_WAVE -> Material.VINDICATOR_SPAWN_EGG;
            case NETHER -> Material.BLAZE_ROD;
        };
    }

    @Override
    public String toString() {
        // Turns the constant name into title case per underscore-separated word, so MOB_WAVE
        // becomes "Mob Wave".
        return String.join(" ", Arrays.stream(super.toString().split("_"))
                .map(name -> name.charAt(0) + name.substring(1).toLowerCase()).toList());
    }
}
