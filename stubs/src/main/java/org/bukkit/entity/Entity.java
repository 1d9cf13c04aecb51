// Stand-in of the Paper API (not the real server): any entity in a world.
package org.bukkit.entity;

import java.util.List;
import java.util.Set;
import java.util.UUID;
import net.kyori.adventure.text.Component;
import org.bukkit.EntityEffect;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.persistence.PersistentDataHolder;
import org.bukkit.util.BoundingBox;
import org.bukkit.util.Vector;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Paper's Entity also extends Metadatable and Nameable; this stub extends only CommandSender and
 * PersistentDataHolder, so their methods are absent here.
 */
public interface Entity extends CommandSender, PersistentDataHolder
{
    @NotNull Location getLocation();

    double getX();

    double getY();

    double getZ();

    @NotNull World getWorld();

    boolean teleport(@NotNull Location location);

    @NotNull UUID getUniqueId();

    @NotNull EntityType getType();

    @NotNull Vector getVelocity();

    void setVelocity(@NotNull Vector velocity);

    boolean isOnGround();

    @NotNull BoundingBox getBoundingBox();

    @NotNull List<Entity> getNearbyEntities(double x, double y, double z);

    boolean isValid();

    boolean isDead();

    void remove();

    @NotNull List<Entity> getPassengers();

    boolean addPassenger(@NotNull Entity passenger);

    boolean removePassenger(@NotNull Entity passenger);

    @Nullable Entity getVehicle();

    boolean isInsideVehicle();

    boolean leaveVehicle();

    @NotNull Set<String> getScoreboardTags();

    boolean addScoreboardTag(@NotNull String tag);

    @Nullable Component customName();

    void customName(@Nullable Component name);

    boolean isCustomNameVisible();

    void setCustomNameVisible(boolean visible);

    boolean isInvisible();

    void setInvisible(boolean invisible);

    boolean isSilent();

    void setSilent(boolean silent);

    void playEffect(@NotNull EntityEffect effect);
}
