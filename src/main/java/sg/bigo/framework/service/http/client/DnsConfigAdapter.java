/*
 * Exposes HttpGlobalConfig to BigoHttp's DNS layer. Preset host names come from getPingHosts,
 * preset host-to-IP pairs come from getCustomHeaders, and the resolved host set comes from
 * getDnsHostSet. Each getter reads the config when called, so nothing is cached here.
 */
package sg.bigo.framework.service.http.client;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import sg.bigo.bigohttp.dns.HostResolver;
import sg.bigo.bigohttp.dns.HttpDnsConfig;
import sg.bigo.common.ProcessUtils;

public final class DnsConfigAdapter implements HttpDnsConfig {

    private final HttpGlobalConfig globalConfig;
    private final HttpEventListener listener;

    public DnsConfigAdapter(HttpGlobalConfig config, HttpEventListener listener) {
        globalConfig = config;
        this.listener = listener;
    }

    @Override
    public final HashSet<String> getPresetHostNames() {
        return globalConfig.getPingHosts();
    }

    @Override
    public final HashMap<String, String> getPresetHostIps() {
        return globalConfig.getCustomHeaders();
    }

    @Override
    public final String getProcessName() {
        return ProcessUtils.getProcessName();
    }

    @Override
    public final HostResolver getStatus() {
        // A new resolver wrapping the same listener is created on every call.
        return new DnsResolverAdapter(listener);
    }

    @Override
    public final Set<String> getHostNames() {
        return globalConfig.getDnsHostSet();
    }

}
