/*
 * Lets an item provide extra configuration values keyed by path. Comments per path are optional
 * and empty by default.
 */
package at.elvelin.medievalPlus.items.interfaces;

import java.util.Collections;
import java.util.Map;

public interface ExtraConfigHolder {
    Map<String, Object> extraConfigPathValueMap();

    default Map<String, String> extraConfigPathCommentMap() {
        return Collections.emptyMap();
    }
}
