/*
 * A serializable queued entry: an event key and its params, a priority defaulting to 1, and
 * sending and enabled flags.
 */
package sg.bigo.sdk.blivestat.info.cache;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class PendingItem implements Serializable {
    public int priority = 1;

    public String key = "";
    public Map<String, String> params = new HashMap<>();
    public boolean sending = false;
    public boolean enabled = true;
}
