// Stand-in of the Paper API (not the real server): a display entity.
package org.bukkit.entity;

import org.bukkit.util.Transformation;
import org.jetbrains.annotations.NotNull;

public interface Display extends Entity
{
    @NotNull Transformation getTransformation();

    void setTransformation(@NotNull Transformation transformation);

    float getViewRange();

    void setViewRange(float range);
}
