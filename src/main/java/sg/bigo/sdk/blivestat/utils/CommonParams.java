package sg.bigo.sdk.blivestat.utils;

import java.util.Map;

/**
 * The params every general event carries besides its own: the session it was made in.
 */
public final class CommonParams {
    private CommonParams() {
    }

    public static void addCommonParams(Map<String, String> params) {
        fill(params);
    }

    /**
     * Keys the event already holds stay as they are; a null map is left alone.
     */
    public static void fill(Map<String, String> params) {
        if (params != null && !params.containsKey("session_id")) {
            params.put("session_id", SessionUtils.getSessionId());
        }
    }
}
