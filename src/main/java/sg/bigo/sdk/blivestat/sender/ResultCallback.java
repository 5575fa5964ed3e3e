/*
 * Receives send outcomes: onFailed gets the route and unsent packet, onSuccess only a key.
 */
package sg.bigo.sdk.blivestat.sender;

import android.util.Pair;

import java.util.List;

/**
 * Actual listener for sending results.
 */

public interface ResultCallback {

    void onFailed(int route, byte[] packet, int count, List<Pair<String, Long>> infoList);

    void onSuccess(String key);
}
