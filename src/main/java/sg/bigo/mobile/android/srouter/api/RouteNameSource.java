/*
 * Supplies route names, which RouterInfo.toString prints for each source.
 */
package sg.bigo.mobile.android.srouter.api;

import java.util.HashSet;

public interface RouteNameSource {
    HashSet<String> routeNames();
}
