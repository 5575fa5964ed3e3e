package sg.bigo.sdk.blivestat.config;

import java.net.InetAddress;
import java.util.List;

/**
 * The app's own name lookup, tried first by the HTTP sender.
 */
public interface IDnsConfig {
    List<InetAddress> lookup(String hostname);
}
