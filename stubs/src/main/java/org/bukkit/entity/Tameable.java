// Stand-in of the Paper API (not the real server): an animal that can be tamed.
package org.bukkit.entity;

import org.jetbrains.annotations.Nullable;

public interface Tameable extends Ageable
{
    boolean isTamed();

    void setTamed(boolean tamed);

    @Nullable AnimalTamer getOwner();

    void setOwner(@Nullable AnimalTamer owner);
}
