/*
 * A client supplies this for HTTP DNS: hosts to resolve, a HostResolver, the process name, and
 * preset hosts with their IPs.
 */
package sg.bigo.bigohttp.dns;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public interface HttpDnsConfig {
    /**
     * make sure to return host list
     */
    Set<String> getHostNames();

    HostResolver getStatus();

    String getProcessName();

    HashSet<String> getPresetHostNames();

    HashMap<String, String> getPresetHostIps();
}
