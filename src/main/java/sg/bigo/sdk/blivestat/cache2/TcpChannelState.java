package sg.bigo.sdk.blivestat.cache2;

import android.util.SparseArray;

import java.util.Set;

/**
 * An event channel state holder that helps us dispatch event to responding channel
 */

public final class TcpChannelState {

    // -1 until initialized; 3 allows every uri, 1 and 2 only the uris in allowedUris
    private volatile int state = -1;

    /**
     * Keyed by uri. Only the presence of a key is checked here; the string sets are never read.
     */
    private SparseArray<Set<String>> allowedUris = null;

    private TcpChannelState() {}

    static final class InstanceHolder {
        static TcpChannelState instance = new TcpChannelState();
    }

    final boolean isUninitialized() {
        return state == -1;
    }

    /**
     * Returns false for state -1, 0 and anything above 3. For 1 and 2 the uri must be a key in a
     * non-empty allowedUris, and for 3 every uri passes.
     */
    final boolean isUriAllowed(int uri) {
        if ((state >= 0 && state <= 3) && state != 0) {
            switch (state) {
                case 1:
                case 2:
                    SparseArray<Set<String>> uris = allowedUris;
                    if (uris != null && uris.size() > 0 && allowedUris.get(uri) != null) return true;
                    break;
                case 3:
                    return true;
                default:
                    break;
            }
        }
        return false;
    }
}
