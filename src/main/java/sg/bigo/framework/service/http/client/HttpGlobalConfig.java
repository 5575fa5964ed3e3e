package sg.bigo.framework.service.http.client;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.EventListener;

/**
 * Values are read when HttpClientManager is constructed or when a ClientPool client is first
 * built, so later changes miss clients already cached. getPortMap is read once, when
 * PingStatusStore first loads.
 */
public interface HttpGlobalConfig {

    /**
     * @return preset host to IP map handed to the DNS config.
     */
    HashMap<String, String> getCustomHeaders();

    /**
     * If not null, this event listener will be applied to the HTTP client in the main process.
     *
     * @return the call event listener.
     */
    EventListener getDns();

    /**
     * @return host names handed to the DNS config.
     */
    Set<String> getDnsHostSet();

    /**
     * If not null, applies these interceptors to internal HTTP client.
     *
     * @return interceptors for HTTP client.
     */
    List<Interceptor> getGlobalInterceptors();

    /**
     * If not null, applies these interceptors to internal HTTP client when debug is disabled.
     *
     * @return interceptors for HTTP client.
     */
    List<Interceptor> getDebugInterceptors();

    /**
     * If not null, applies this user-agent {@link String} to internal HTTP client.
     *
     * @return user-agent {@link String} for HTTP client.
     */
    String getUserAgent();

    /**
     * @return ports keyed by "scheme://host", used when pinging hosts.
     */
    HashMap<String, Integer> getPortMap();
    /**
     * @return preset host names handed to the DNS config.
     */
    HashSet<String> getPingHosts();
    /**
     * If not null, applies these network interceptors to internal HTTP client.
     *
     * @return network interceptors for HTTP client.
     */
    List<Interceptor> getGlobalNetworkInterceptors();
}
