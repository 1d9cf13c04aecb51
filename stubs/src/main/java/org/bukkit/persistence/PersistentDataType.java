// Stand-in of the Paper API (not the real server): the type of a value in a data container.
package org.bukkit.persistence;

import org.jetbrains.annotations.NotNull;

public interface PersistentDataType<P, C>
{
    PersistentDataType<String, String> STRING = new standin.Pdc.Type<>(String.class);

    @NotNull Class<P> getPrimitiveType();

    @NotNull Class<C> getComplexType();
}
