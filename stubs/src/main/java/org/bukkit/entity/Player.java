// Stand-in of the Paper API (not the real server): a player.
package org.bukkit.entity;

import java.time.Duration;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Paper's Player also extends OfflinePlayer; this stub extends only HumanEntity.
 */
public interface Player extends HumanEntity
{
    boolean isOnline();

    boolean isSneaking();

    void setSneaking(boolean sneak);

    @NotNull Duration getIdleDuration();

    void playSound(@NotNull Entity entity, @NotNull Sound sound, float volume, float pitch);

    void playSound(@NotNull Location location, @NotNull Sound sound, float volume, float pitch);

    void stopSound(@NotNull Sound sound);

    <T> void spawnParticle(@NotNull Particle particle, @NotNull Location location, int count, double offsetX, double offsetY, double offsetZ, double extra, @Nullable T data);
}
