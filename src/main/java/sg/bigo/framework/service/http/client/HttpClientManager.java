package sg.bigo.framework.service.http.client;

import android.content.Context;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.aa;
import okhttp3.ab;
import okhttp3.ad;
import okhttp3.ag;
import okhttp3.ah;
import okhttp3.ak;
import okhttp3.al;
import okhttp3.o;

import sg.bigo.bigohttp.BigoHttp;
import sg.bigo.bigohttp.ClientConfig;
import sg.bigo.bigohttp.RequestConfig;
import sg.bigo.bigohttp.hosts.HostMapAdapter;
import sg.bigo.bigohttp.hosts.HostResolverAdapter;
import sg.bigo.bigohttp.sign.DefaultSigner;
import sg.bigo.common.AppContext;
import sg.bigo.common.ProcessUtils;
import sg.bigo.core.component.BaseComponent;
import sg.bigo.framework.service.http.HttpClientProvider;
import sg.bigo.framework.service.http.HttpServiceConfig;

/**
 * All configuration lives in static fields, so constructing a second manager replaces it for every
 * instance. Clients already cached in a ClientPool keep the settings they were built with.
 */
public final class HttpClientManager extends BaseComponent<HttpServiceConfig> implements HttpClientProvider {

    private static final ab textPlainType = ab.z("text/plain; charset=utf-8");
    private static final ab jsonType = ab.z("application/json");
    private static final ab jpegType = ab.z("image/jpeg");
    private static final ab mp4Type = ab.z("video/mp4");
    private static final ab webpType = ab.z("image/webp");
    /**
     * Stays true until a constructor overwrites it.
     */
    private static boolean debugEnabled = true;
    private static HttpGlobalConfig sharedConfig;
    private static HttpSettings settings;
    private static HttpEventListener eventListener;
    private static String userAgent;

    ClientPool clientPool = new ClientPool();
    private Runnable pingTask = new PingTask(this);

    /**
     * The statics are assigned first because ClientPool reads them lazily. BigoHttp.init runs
     * here, before any client can be requested from this manager.
     */
    public HttpClientManager(Context context, HttpServiceConfig config) {
        super(context, config);
        sharedConfig = config.getGlobalConfig();
        userAgent = sharedConfig.getUserAgent();
        eventListener = config.getEventListener();
        settings = config.getSettings();
        debugEnabled = config.isDebugEnabled();

        ClientConfig.ClientConfigBuilder builder = new ClientConfig.ClientConfigBuilder();
        builder.setDisabled(!debugEnabled).setHostMap(new HostMapAdapter(), new HttpReportHandler(eventListener))
                .setRetryPolicy(new HostResolverAdapter(), new HttpEventForwarder(eventListener))
                .setLogger(new HttpLogBridge());
        if (sharedConfig != null) {
            builder.setDnsResolver(new DnsConfigAdapter(sharedConfig, eventListener), new DnsEventAdapter(eventListener))
                    .setTag(sharedConfig.getUserAgent());
        }
        // One HttpStatReporter serves as header provider, traffic listener and stat reporter, so
        // all three read the same HttpSettings.
        if (settings != null) {
            HttpStatReporter handlerUtils = new HttpStatReporter(settings);
            builder.setHeaderProvider(handlerUtils).setTrafficListener(handlerUtils).setCacheManager(settings.getEventReporter())
                    .setAuthenticator(new DefaultSigner()).setDeviceInfo(settings.getStatConfig()).clearInterceptor()
                    .setStatReporter(handlerUtils);
        }
        ClientConfig clientConfig = builder.build(AppContext.getContext());
        BigoHttp.init(clientConfig);
    }

    @Override
    protected final void onInitialize() {
    }

    @Override
    public final ad getDefaultClient() {
        return this.clientPool.buildDefaultClient();
    }

    @Override
    public final ad getUploadClient() {
        return this.clientPool.buildUploadClient();
    }

    @Override
    public final ad getPingClient() {
        return this.clientPool.buildPingClient();
    }

    @Override
    public final ad getLongPollClient() {
        return this.clientPool.buildLongPollClient();
    }

    @Override
    public final al execute(String url, ah body, Map<String, String> headerMap) throws IOException {
        // User-Agent is added first. Entries from headerMap follow in the map's iteration order.
        ag.z builder = new ak.z().z(url).z(body);
        builder.y("User-Agent", userAgent);
        if (headerMap.size() > 0) {
            Set<Map.Entry<String, String>> entrys = headerMap.entrySet();
            for (Map.Entry<String, String> entry : entrys) {
                builder.y(entry.getKey(), entry.getValue());
            }
        }
        ag request = builder.y();
        // Every call goes through the long-poll client, so its 300000 ms and 45000 ms limits
        // apply.
        return this.clientPool.buildLongPollClient().z(request).y();
    }

    /**
     * Returns a new empty set on every call. PingStatusStore keeps the result as its fixed host
     * list.
     */
    protected static HashSet<String> createHostSet() {
        HashSet<String> hostSet = new HashSet<>(1);
        return hostSet;
    }

    /**
     * Runs when PingStatusStore first loads. If no manager has set sharedConfig by then, the empty
     * map is kept for the life of the process. A non-null map from getPortMap is returned itself,
     * not copied.
     */
    protected static HashMap<String, Integer> createPortMap() {
        HashMap<String, Integer> pingPortMap = null;
        if (sharedConfig != null) {
            pingPortMap = sharedConfig.getPortMap();
        }
        return pingPortMap == null ? new HashMap<String, Integer>(1) : pingPortMap;
    }

    /**
     * Each client is built lazily under its own lock and then cached. The derived builders hold
     * their own lock while calling buildDefaultClient, which takes only defaultLock. Locks are
     * therefore always taken in the order specific, then default, and no cycle can form.
     */
    static final class ClientPool {
        private final Object defaultLock = new Object();
        private final Object uploadLock = new Object();
        private final Object downloadLock = new Object();
        private final Object longPollLock = new Object();
        private final Object pingLock = new Object();
        private ad defaultClient;
        private ad uploadClient;
        private ad downloadClient;
        private ad longPollClient;
        private ad pingClient;

        private ClientPool() {
        }

        public ad buildDefaultClient() {
            synchronized (defaultLock) {
                if (defaultClient == null) {
                    // Download, long-poll and ping clients are all derived from the client built
                    // here.
                    RequestConfig requestConfig = new RequestConfig.RequestConfigBuilder().disableFallback().disableLog().disableDns()
                            .disableStat().disableSni().disableIpv6().disableCompression().build();
                    ad.z builder = BigoHttp.createBuilder(requestConfig);
                    if (sharedConfig != null) {
                        // The custom DNS is installed only in the main process. Other processes
                        // skip it.
                        if (ProcessUtils.isMainProcess(ProcessUtils.getProcessName())) {
                            o dns = sharedConfig.getDns();
                            if (dns != null) {
                                builder.z(dns);
                            }
                        }
                        List<aa> globals = sharedConfig.getGlobalInterceptors();
                        List<aa> networks = sharedConfig.getGlobalNetworkInterceptors();
                        // Null or empty lists are skipped. Interceptors are added in list order,
                        // global ones before network ones.
                        if (globals != null && globals.size() > 0) {
                            for (aa interceptor : globals) {
                                builder.z(interceptor);
                            }
                        }
                        if (networks != null && networks.size() > 0) {
                            for (aa interceptor : networks) {
                                builder.y(interceptor);
                            }
                        }
                        if (!debugEnabled) {
                            List<aa> stethos = sharedConfig.getDebugInterceptors();
                            if (stethos != null && stethos.size() > 0) {
                                for (aa interceptor : stethos) {
                                    builder.z(interceptor);
                                }
                            }
                        }
                    }
                    // Three limits of 20000 ms (20 s) each, set after the interceptors.
                    builder.z(20000L, TimeUnit.MILLISECONDS);
                    builder.y(20000L, TimeUnit.MILLISECONDS);
                    builder.x(20000L, TimeUnit.MILLISECONDS);
                    defaultClient = builder.z();
                }
                return defaultClient;
            }
        }

        public ad buildUploadClient() {
            synchronized (uploadLock) {
                if (uploadClient == null) {
                    // Starts from a fresh builder, not from the default client, so none of the
                    // sharedConfig interceptors apply here; only the HttpSettings lists do.
                    ad.z builder = BigoHttp.newBuilder();
                    if (sharedConfig != null) {
                        if (ProcessUtils.isMainProcess(ProcessUtils.getProcessName())) {
                            o dns = sharedConfig.getDns();
                            if (dns != null) {
                                builder.z(dns);
                            }
                        }
                    }
                    // With a null HttpSettings, only the main-process DNS and the timeouts are
                    // applied.
                    if (settings != null) {
                        List<aa> networks = settings.getNetworkInterceptors();
                        if (networks != null && networks.size() > 0) {
                            for (aa interceptor : networks) {
                                builder.z(interceptor);
                            }
                        }
                        if (!debugEnabled) {
                            List<aa> stethos = settings.getInterceptors();
                            if (stethos != null && stethos.size() > 0) {
                                for (aa interceptor : stethos) {
                                    builder.y(interceptor);
                                }
                            }
                        }
                    }
                    // Uses the same 20000 ms limits as the default client.
                    builder.z(20000L, TimeUnit.MILLISECONDS);
                    builder.y(20000L, TimeUnit.MILLISECONDS);
                    builder.x(20000L, TimeUnit.MILLISECONDS);
                    uploadClient = builder.z();
                }
                return uploadClient;
            }
        }

        /**
         * Derived from the default client, then all three limits are lowered to 15000 ms (15 s).
         */
        public ad buildDownloadClient() {
            synchronized (downloadLock) {
                if (downloadClient == null) {
                    ad.z builder = BigoHttp.toBuilder(buildDefaultClient());
                    builder.z(15000L, TimeUnit.MILLISECONDS);
                    builder.y(15000L, TimeUnit.MILLISECONDS);
                    builder.x(15000L, TimeUnit.MILLISECONDS);
                    downloadClient = builder.z();
                }
                return downloadClient;
            }
        }

        public ad buildLongPollClient() {
            synchronized (longPollLock) {
                if (longPollClient == null) {
                    // Two limits are overridden: 300 * 1000 = 300000 ms (5 min) and 45 * 1000 =
                    // 45000 ms.
                    longPollClient = BigoHttp.toBuilder(buildDefaultClient()).y(300 * 1000L, TimeUnit.MILLISECONDS)
                            .x(45 * 1000L, TimeUnit.MILLISECONDS).z();
                }
                return longPollClient;
            }
        }

        /**
         * Built the same way as buildDownloadClient but cached separately, so the two are
         * different instances.
         */
        public ad buildPingClient() {
            synchronized (pingLock) {
                if (pingClient == null) {
                    ad.z builder = BigoHttp.toBuilder(buildDefaultClient());
                    builder.z(15000L, TimeUnit.MILLISECONDS);
                    builder.y(15000L, TimeUnit.MILLISECONDS);
                    builder.x(15000L, TimeUnit.MILLISECONDS);
                    pingClient = builder.z();
                }
                return pingClient;
            }
        }
    }

}
