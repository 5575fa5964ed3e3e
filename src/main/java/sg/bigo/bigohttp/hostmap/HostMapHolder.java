/*
 * Keeps a static host map whose values are pairs of strings, and getHostMap returns it as is.
 * ensureConfigLoaded calls the client config's getSslHelper when a client exists and discards the
 * result.
 */
package sg.bigo.bigohttp.hostmap;

import android.util.Pair;

import java.util.HashMap;

import sg.bigo.bigohttp.ClientConfig;
import sg.bigo.bigohttp.ClientHolder;

public final class HostMapHolder {
    private static HashMap<String, Pair<String, String>> hostMap;

    public static HashMap<String, Pair<String, String>> getHostMap() {
        return hostMap;
    }

    public static void ensureConfigLoaded() {
        ClientConfig clientConfig = ClientHolder.getClient();
        if (clientConfig == null) {
            return;
        }
        clientConfig.getSslHelper();
    }
}
