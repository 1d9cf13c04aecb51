// Stand-in of the Paper API (not the real server): evoker fangs.
package org.bukkit.entity;

import org.jetbrains.annotations.Nullable;

public interface EvokerFangs extends Entity
{
    @Nullable LivingEntity getOwner();

    void setOwner(@Nullable LivingEntity owner);
}
