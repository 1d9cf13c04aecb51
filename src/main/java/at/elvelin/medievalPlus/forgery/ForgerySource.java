package at.elvelin.medievalPlus.forgery;

import java.util.List;

/**
 * Implemented by things that can drop forgery items; the returned ids are forgeryId() values.
 */
public interface ForgerySource {
    /**
     * Get the ids of the forgeries that may drop from this source.
     *
     * @return the forgery ids that may drop from this source.
     */
    List<String> sourceForgeryIds();
}
