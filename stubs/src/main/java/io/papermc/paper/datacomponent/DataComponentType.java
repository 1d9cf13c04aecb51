// Stand-in of the Paper API (not the real server): a kind of item data component.
package io.papermc.paper.datacomponent;

import org.bukkit.Keyed;

public interface DataComponentType extends Keyed
{
    interface Valued<T> extends DataComponentType
    {
    }

    interface NonValued extends DataComponentType
    {
    }
}
