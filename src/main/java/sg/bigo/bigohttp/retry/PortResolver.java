/*
 * Looks up a port for a scheme and host in the traffic listener's port map and logs each answer.
 */
package sg.bigo.bigohttp.retry;

import java.util.HashMap;

import sg.bigo.bigohttp.BigoLog;
import sg.bigo.bigohttp.ClientConfig;
import sg.bigo.bigohttp.ClientHolder;
import sg.bigo.bigohttp.provider.TrafficListener;

final class PortResolver {
    /** Returns the port configured for "scheme://host", or -1 when none is configured. */
    static int getPort(String scheme, String host) {
        // The key joins the scheme and the host with "://", so the map must use exactly that form.
        String key = scheme + "://" + host;
        ClientConfig client = ClientHolder.getClient();
        TrafficListener trafficListener;
        HashMap<String, Integer> portMap;
        if (client != null && (trafficListener = client.getTrafficListener()) != null) {
            portMap = trafficListener.getPortMap();
        } else {
            // Without a client or listener an empty map is used, which yields -1.
            portMap = new HashMap<>();
        }
        Integer port = portMap.get(key);
        if (port == null) {
            port = -1;
        }
        BigoLog.logError("bigo-http", "getPort, " + key + ", port=" + port);
        return port;
    }
}
