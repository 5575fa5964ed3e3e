/*
 * Builds OkHttp client builders whose interceptor chain depends on two things: the process-wide
 * ClientConfig stored once by init, and the RequestConfig flags given for each builder. init must
 * run first, because createBuilder reads the stored config through ClientHolder and throws when it
 * is absent. Each builder gets fresh interceptor instances, but the DnsResolver is created once
 * and shared by every builder that needs it. OkHttp runs application interceptors in the order
 * they were added, so the order of the steps below is the order requests pass through them.
 */
package sg.bigo.bigohttp;

import android.app.Application;

import okhttp3.OkHttpClient;

import sg.bigo.bigohttp.dns.DnsCache;
import sg.bigo.bigohttp.dns.DnsResolver;
import sg.bigo.bigohttp.hostmap.HostMapInterceptor;
import sg.bigo.bigohttp.replace.HostReplaceInterceptor;
import sg.bigo.bigohttp.interceptor.BigoRequestInterceptor;
import sg.bigo.bigohttp.interceptor.NullPointerInterceptor;
import sg.bigo.bigohttp.interceptor.PreConnectInterceptor;
import sg.bigo.bigohttp.interceptor.RequestLogInterceptor;
import sg.bigo.bigohttp.interceptor.ResponseLogInterceptor;
import sg.bigo.bigohttp.interceptor.SecurityExceptionInterceptor;
import sg.bigo.bigohttp.interceptor.SslSessionInterceptor;
import sg.bigo.bigohttp.linkd.LinkdChannelHookInterceptor;
import sg.bigo.bigohttp.net.ContextHolder;
import sg.bigo.bigohttp.retry.RetryInterceptor;
import sg.bigo.bigohttp.stat.HttpStatCollector;
import sg.bigo.bigohttp.stat.HttpStatInitializer;
import sg.bigo.bigohttp.stat.HttpStatInterceptor;
import sg.bigo.bigohttp.stat.HttpStatManager;
import sg.bigo.bigohttp.stat.IpRecordInterceptor;
import sg.bigo.bigohttp.stat.StatListener;
import sg.bigo.bigohttp.token.TokenInterceptor;

public final class BigoHttp {
    /**
     * Set only at the end of init, under the class lock; a second init throws instead of replacing
     * the stored config.
     */
    private static boolean initialized;
    /**
     * Created lazily by getDnsCache and reused by every later builder that qualifies for it.
     */
    private static DnsResolver dnsCache;

    /**
     * Every RequestConfig flag starts true, so each optional interceptor is added whenever its
     * ClientConfig dependency exists, apart from the RetryInterceptor rule traced at
     * shouldBypassCache.
     */
    public static OkHttpClient.Builder newBuilder() {
        return createBuilder(new RequestConfig());
    }

    /**
     * Uses the client's own builder, so the existing interceptors are kept and no init check is
     * made.
     */
    public static OkHttpClient.Builder toBuilder(OkHttpClient client) {
        return client.newBuilder();
    }

    public static OkHttpClient.Builder createBuilder(RequestConfig config) {
        // Precondition: init must have stored a config, or every builder call fails here.
        if (!ClientHolder.hasClient()) {
            throw new RuntimeException("you should call init first!");
        }
        OkHttpClient.Builder builder;
        boolean useCache;
        ClientConfig client = ClientHolder.getClient();
        // The shared resolver is used only when the httpsRedirect flag is set and a resolver
        // config exists; that also means getDnsCache is reached only with a non-null resolver
        // config.
        if (!config.isHttpsRedirect() || !hasDnsResolver()) {
            useCache = false;
        } else {
            useCache = true;
        }
        builder = new OkHttpClient.Builder();
        if (useCache) {
            builder.dns(getDnsCache(client));
        }
        // When the request config has no host, the client tag is used; with the default tag that
        // is "BigoHttpClient".
        String host = config.getHost() == null ? client.getTag() : config.getHost();
        // Added only when both the strategy provider and the ipv6 flag are present, as the first
        // application interceptor.
        if (hasInterceptor() && config.isIpv6Enabled()) {
            builder.addInterceptor(new LinkdChannelHookInterceptor(client.getInterceptor(), config.isLogEnabled()));
        }
        builder.addInterceptor(new PreConnectInterceptor());
        // Both stat hooks depend on the compression flag: HttpStatInterceptor at application level
        // and IpRecordInterceptor at network level, where the connected address is known.
        if (hasStatReporter() && config.isCompressionEnabled()) {
            builder.addInterceptor(new HttpStatInterceptor()).addNetworkInterceptor(new IpRecordInterceptor());
        }
        builder.addInterceptor(new NullPointerInterceptor()).addInterceptor(new SecurityExceptionInterceptor()).addInterceptor(new SslSessionInterceptor());
        // Inside this branch the log flag is already true, so the ternary always passes the token
        // source.
        if (hasCache() && config.isLogEnabled()) {
            builder.addInterceptor(new TokenInterceptor(!config.isLogEnabled() ? null : client.getCache()));
        }
        // Turning off the cache flag sends a null host, even when a host or the tag was found
        // above.
        host = !config.isCacheEnabled() ? null : host;
        // Each provider is passed only when its flag is set, otherwise null: sni gives the
        // DeviceInfo, dns gives the authenticator, and stat gives the sign-secret provider.
        builder.addInterceptor(new BigoRequestInterceptor(host, !config.isSniEnabled() ? null : client.getEventListener(), !config.isDnsEnabled() ? null : client.getAuthenticator(), !config.isStatEnabled() ? null : client.getHeaderProvider()));
        // Host replacement needs both the retry flag and a configured replace policy.
        if (config.isRetryEnabled() && hasRetryPolicy()) {
            builder.addInterceptor(new HostReplaceInterceptor());
        }
        // The host map is added only when the trace flag is set and a HostMapProvider was
        // configured.
        if (config.isTraceEnabled() && hasSslConfig()) {
            builder.addInterceptor(new HostMapInterceptor());
        }
        // With default flags, a traffic listener and a token source configured, shouldBypassCache
        // returns false, so no RetryInterceptor is added. Remove the token source, or call
        // disableLog, and it is added.
        if (config.isFallbackEnabled() && hasTrafficListener() && shouldBypassCache(config)) {
            builder.addInterceptor(new RetryInterceptor());
        }
        // Response logging is always present, as a network interceptor after the connection is
        // chosen.
        builder.addNetworkInterceptor(new ResponseLogInterceptor());
        // Request logging is added only when the config was built with setDisabled(true).
        if (!ClientHolder.isEnabled()) {
            builder.addNetworkInterceptor(new RequestLogInterceptor());
        }
        return builder;
    }

    /**
     * synchronized so that two concurrent callers cannot both pass the initialized check. Context
     * and config are stored before the stat wiring, which reads them back through ClientHolder.
     */
    public static synchronized void init(ClientConfig client) {
        if (initialized) {
            throw new RuntimeException("BigoHttpClient can only init once!");
        }
        ContextHolder.setContext(client.getContext());
        ClientHolder.setClient(client);
        if (hasStatReporter()) {
            // Called only for its side effect of creating the singleton before the listener is
            // attached.
            HttpStatManager.getInstance();
            StatListener listener = client.getStatReporter();
            HttpStatCollector.getInstance().setListener(listener);
            // Requires the application context to be an Application; anything else throws
            // ClassCastException.
            HttpStatInitializer.register((Application) client.getContext().getApplicationContext());
        }
        initialized = true;
    }

    /**
     * synchronized so that concurrent builders create at most one resolver.
     */
    private static synchronized DnsResolver getDnsCache(ClientConfig client) {
        if (dnsCache == null) {
            if (client.getDnsResolver() != null) {
                // The query mode is reset once, just before the first resolver is made, and only
                // when a resolver config exists.
                DnsCache.resetQueryMode();
            }
            dnsCache = new DnsResolver();
        }
        return dnsCache;
    }

    /**
     * Each has* helper reads the holder afresh and returns false when no config is stored, instead
     * of throwing.
     */
    private static boolean hasRetryPolicy() {
        ClientConfig client = ClientHolder.getClient();
        return client != null && client.getRetryPolicy() != null;
    }

    private static boolean hasDnsResolver() {
        ClientConfig client = ClientHolder.getClient();
        return client != null && client.getDnsResolver() != null;
    }

    private static boolean hasTrafficListener() {
        ClientConfig client = ClientHolder.getClient();
        return client != null && client.getTrafficListener() != null;
    }

    private static boolean hasStatReporter() {
        ClientConfig client = ClientHolder.getClient();
        return client != null && client.getStatReporter() != null;
    }

    private static boolean hasInterceptor() {
        ClientConfig client = ClientHolder.getClient();
        return client != null && client.getInterceptor() != null;
    }

    private static boolean hasCache() {
        ClientConfig client = ClientHolder.getClient();
        return client != null && client.getCache() != null;
    }

    private static boolean hasSslConfig() {
        ClientConfig client = ClientHolder.getClient();
        return client != null && client.getSslConfig() != null;
    }

    /**
     * Returns true whenever logging is off. Otherwise it returns true only when no token source is
     * configured, and false when no config is stored.
     */
    private static boolean shouldBypassCache(RequestConfig config) {
        if (!config.isLogEnabled()) {
            return true;
        }
        ClientConfig client = ClientHolder.getClient();
        if (client == null) {
            return false;
        }
        return client.getCache() == null;
    }
}
