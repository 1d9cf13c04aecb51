/*
 * Lists the two event categories, each mapped to a spawn egg icon and to a readable label.
 */
package at.elvelin.medievalPlus.events;

import java.util.Arrays;

import org.bukkit.Material;

public enum MpEventType {
    MERCHANT,
    MOB_WAVE;

    public Material icon() {
        return switch (this) {
            case MERCHANT -> Material.WANDERING_TRADER_SPAWN_EGG;
            case MOB_WAVE -> Material.VINDICATOR_SPAWN_EGG;
        };
    }

    // Turns e.g. MOB_WAVE into "Mob Wave"
    @Override
    public String toString() {
        // Each word split at an underscore keeps its first letter and lowercases the rest, so
        // MERCHANT becomes "Merchant".
        return String.join(" ", Arrays.stream(super.toString().split("_"))
                .map(name -> name.charAt(0) + name.substring(1).toLowerCase())
                .toList()
        );
    }
}
