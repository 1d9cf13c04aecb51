package at.elvelin.medievalPlus.items;

import java.util.List;

/**
 * Implemented by things that can drop or sell custom items; the returned ids are template id()
 * values.
 */
public interface ItemSource
{
    /**
     * Get the ids of the custom item templates that may come from this source.
     *
     * @return the template ids that may come from this source.
     */
    List<String> sourceItemIds();
}
