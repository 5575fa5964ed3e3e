/*
 * Supplies a map from URL prefix to a pair of replacement host and Host header value, as
 * HostMapInterceptor uses it.
 */
package sg.bigo.bigohttp.hostmap;

import android.util.Pair;

import java.util.Map;

public interface HostMapProvider {
    Map<String, Pair<String, String>> getHostMap();
}
