package sg.bigo.bigohttp.provider;

import java.util.HashMap;

/**
 * Supplies the ports RetryInterceptor uses when it switches scheme, keyed by "scheme://host".
 */
public interface TrafficListener {
    HashMap<String, Integer> getPortMap();
}
