/*
 * Holds the process-wide settings and providers handed to BigoHttp.init, where a null provider
 * means that feature's interceptor is left out of every builder. Instances come only from the
 * nested builder, which mutates one object and hands that same object out from build. Setters
 * called after build therefore still change the returned config, and repeated build calls return
 * the same object.
 */
package sg.bigo.bigohttp;

import android.content.Context;

import sg.bigo.bigohttp.dns.HostResolver;
import sg.bigo.bigohttp.dns.HttpDnsConfig;
import sg.bigo.bigohttp.dns.HttpDnsListener;
import sg.bigo.bigohttp.hostmap.HostMapProvider;
import sg.bigo.bigohttp.hostmap.HostMapTag;
import sg.bigo.bigohttp.linkd.StrategyProvider;
import sg.bigo.bigohttp.provider.DeviceInfo;
import sg.bigo.bigohttp.provider.Logger;
import sg.bigo.bigohttp.provider.TrafficListener;
import sg.bigo.bigohttp.replace.HostReplaceListener;
import sg.bigo.bigohttp.sign.Authenticator;
import sg.bigo.bigohttp.sign.SignSecretProvider;
import sg.bigo.bigohttp.stat.StatListener;
import sg.bigo.bigohttp.token.TokenSource;

public final class ClientConfig {
    private Context context = null;
    /**
     * Used by createBuilder as the host when the request config supplies none.
     */
    private String tag = "BigoHttpClient";
    /**
     * When false, createBuilder adds the request-logging network interceptor.
     */
    private boolean enabled = true;
    /**
     * Passed to BigoRequestInterceptor when the sni flag is set.
     */
    private DeviceInfo eventListener = null;
    /**
     * A non-null value allows the TokenInterceptor and stops RetryInterceptor while logging is on.
     */
    private TokenSource cache = null;
    private Authenticator authenticator = null;
    private SignSecretProvider headerProvider = null;
    /**
     * A different HostResolver type from the dns one below; non-null together with the retry flag
     * adds HostReplaceInterceptor.
     */
    private sg.bigo.bigohttp.replace.HostResolver retryPolicy = null;
    private HostReplaceListener retryHandler = null;
    private HttpDnsConfig dnsResolver = null;
    /**
     * Taken from the dns config's getStatus at the time setDnsResolver runs, not later.
     */
    private HostResolver hostResolver = null;
    private HttpDnsListener dnsConfig = null;
    private TrafficListener trafficListener = null;
    private StatListener statReporter = null;
    private StrategyProvider interceptor = null;
    private HostMapProvider sslConfig = null;
    private HostMapTag sslHelper = null;

    /**
     * Private so that configs are made only by the builder.
     */
    private ClientConfig() {
    }

    public final Context getContext() {
        return this.context;
    }

    public final String getTag() {
        return this.tag;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final DeviceInfo getEventListener() {
        return this.eventListener;
    }

    public final TokenSource getCache() {
        return this.cache;
    }

    public final Authenticator getAuthenticator() {
        return this.authenticator;
    }

    public final SignSecretProvider getHeaderProvider() {
        return this.headerProvider;
    }

    public final sg.bigo.bigohttp.replace.HostResolver getRetryPolicy() {
        return this.retryPolicy;
    }

    public final HttpDnsConfig getDnsResolver() {
        return this.dnsResolver;
    }

    public final HostResolver getHostResolver() {
        return this.hostResolver;
    }

    public final HostReplaceListener getRetryHandler() {
        return this.retryHandler;
    }

    public final HttpDnsListener getDnsConfig() {
        return this.dnsConfig;
    }

    public final TrafficListener getTrafficListener() {
        return this.trafficListener;
    }

    public final StatListener getStatReporter() {
        return this.statReporter;
    }

    /**
     * The token source is what puts the bigo-cookie header on requests.
     */
    public final TokenSource getCookieProvider() {
        return this.cache;
    }

    public final StrategyProvider getInterceptor() {
        return this.interceptor;
    }

    public final HostMapProvider getSslConfig() {
        return this.sslConfig;
    }

    public final HostMapTag getSslHelper() {
        return this.sslHelper;
    }

    public static final class ClientConfigBuilder {
        /**
         * The single instance every setter writes into and build returns.
         */
        ClientConfig client = new ClientConfig();

        /**
         * Stores the application context, which lives as long as the process, instead of the given
         * one; a null argument throws here.
         */
        public final ClientConfig build(Context context) {
            this.client.context = context.getApplicationContext();
            return this.client;
        }

        public final ClientConfigBuilder setTag(String tag) {
            this.client.tag = tag;
            return this;
        }

        /**
         * Inverts its argument: setDisabled(true) stores enabled = false.
         */
        public final ClientConfigBuilder setDisabled(boolean value) {
            this.client.enabled = !value;
            return this;
        }

        public final ClientConfigBuilder setDeviceInfo(DeviceInfo manager) {
            this.client.eventListener = manager;
            return this;
        }

        public final ClientConfigBuilder setCacheManager(TokenSource cache) {
            this.client.cache = cache;
            return this;
        }

        public final ClientConfigBuilder setAuthenticator(Authenticator authenticator) {
            this.client.authenticator = authenticator;
            return this;
        }

        public final ClientConfigBuilder setHeaderProvider(SignSecretProvider provider) {
            this.client.headerProvider = provider;
            return this;
        }

        /**
         * Changes BigoLog immediately and globally, even if build is never called.
         */
        public final ClientConfigBuilder setLogger(Logger logger) {
            BigoLog.setLogger(logger);
            return this;
        }

        /**
         * Policy and handler are stored together, so calling it again replaces both.
         */
        public final ClientConfigBuilder setRetryPolicy(sg.bigo.bigohttp.replace.HostResolver policy, HostReplaceListener handler) {
            this.client.retryPolicy = policy;
            this.client.retryHandler = handler;
            return this;
        }

        /**
         * The dns config must be non-null, because getStatus is called on it at once.
         */
        public final ClientConfigBuilder setDnsResolver(HttpDnsConfig dnsResolver, HttpDnsListener listener) {
            this.client.dnsResolver = dnsResolver;
            this.client.dnsConfig = listener;
            this.client.hostResolver = dnsResolver.getStatus();
            return this;
        }

        public final ClientConfigBuilder setTrafficListener(TrafficListener eventListener) {
            this.client.trafficListener = eventListener;
            return this;
        }

        public final ClientConfigBuilder setStatReporter(StatListener reporter) {
            this.client.statReporter = reporter;
            return this;
        }

        public final ClientConfigBuilder clearInterceptor() {
            this.client.interceptor = null;
            return this;
        }

        /**
         * The provider gates HostMapInterceptor in createBuilder; the tag is stored beside it.
         */
        public final ClientConfigBuilder setHostMap(HostMapProvider config, HostMapTag tag) {
            this.client.sslConfig = config;
            this.client.sslHelper = tag;
            return this;
        }
    }
}
