/*
 * Builds the app's OkHttp clients on top of BigoHttp and starts a background host ping. The
 * constructor copies the service config into static fields, initialises BigoHttp with adapters
 * that route its callbacks to the config's listener and settings, then queues PingTask on the
 * network task pool. The nested ClientPool builds one client per purpose on first use, reading
 * those static fields at build time; the download, long-poll and ping clients all start from the
 * default client. execute posts a body through the long-poll client.
 */
package sg.bigo.framework.service.http.client;

import android.content.Context;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.EventListener;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import sg.bigo.bigohttp.BigoHttp;
import sg.bigo.bigohttp.ClientConfig;
import sg.bigo.bigohttp.RequestConfig;
import sg.bigo.bigohttp.hosts.HostMapAdapter;
import sg.bigo.bigohttp.hosts.HostResolverAdapter;
import sg.bigo.bigohttp.sign.DefaultSigner;
import sg.bigo.common.AppContext;
import sg.bigo.common.ProcessUtils;
import sg.bigo.core.task.TaskSource;
import sg.bigo.core.task.TaskType;
import sg.bigo.core.component.BaseComponent;
import sg.bigo.framework.service.http.HttpClientProvider;
import sg.bigo.framework.service.http.HttpServiceConfig;

public final class HttpClientManager extends BaseComponent<HttpServiceConfig> implements HttpClientProvider {

    private static final MediaType textPlainType = MediaType.parse("text/plain; charset=utf-8");
    private static final MediaType jsonType = MediaType.parse("application/json");
    private static final MediaType jpegType = MediaType.parse("image/jpeg");
    private static final MediaType mp4Type = MediaType.parse("video/mp4");
    private static final MediaType webpType = MediaType.parse("image/webp");
    /**
     * Static, so ClientPool reads it when a client is first built; it stays true until a manager
     * is constructed with a config that says otherwise.
     */
    private static boolean debugEnabled = true;
    /**
     * This field, settings and eventListener are static and are overwritten by every constructed
     * manager; ClientPool and PingStatusStore read them without a manager reference, and each may
     * be null when the config returned null.
     */
    private static HttpGlobalConfig sharedConfig;
    private static HttpSettings settings;
    private static HttpEventListener eventListener;
    private static String userAgent;

    /**
     * Package-visible so PingTask can reach the download client.
     */
    ClientPool clientPool = new ClientPool();
    /**
     * Holds this manager as its owner; it is queued once, at the end of the constructor.
     */
    private Runnable pingTask = new PingTask(this);

    /**
     * The static fields must be assigned first, because the client builders and PingStatusStore's
     * static initialiser read them; PingTask is queued only after BigoHttp.init.
     */
    public HttpClientManager(Context context, HttpServiceConfig config) {
        super(context, config);
        sharedConfig = config.getGlobalConfig();
        userAgent = sharedConfig != null ? sharedConfig.getUserAgent() : null;
        eventListener = config.getEventListener();
        settings = config.getSettings();
        debugEnabled = config.isDebugEnabled();

        ClientConfig.ClientConfigBuilder builder = new ClientConfig.ClientConfigBuilder();
        // setDisabled receives the inverse of the debug flag, so with debugEnabled true the value
        // passed is false.
        builder.setDisabled(!debugEnabled).setHostMap(new HostMapAdapter(), new HttpReportHandler(eventListener))
                .setRetryPolicy(new HostResolverAdapter(), new HttpEventForwarder(eventListener))
                .setLogger(new HttpLogBridge());
        // DNS resolution and the tag are set only when a global config exists; the tag is the same
        // user agent string stored above.
        if (sharedConfig != null) {
            builder.setDnsResolver(new DnsConfigAdapter(sharedConfig, eventListener), new DnsEventAdapter(eventListener))
                    .setTag(sharedConfig.getUserAgent());
        }
        // One HttpStatReporter instance serves as header provider, traffic listener and stat
        // reporter, all backed by the same HttpSettings.
        if (settings != null) {
            HttpStatReporter handlerUtils = new HttpStatReporter(settings);
            builder.setHeaderProvider(handlerUtils).setTrafficListener(handlerUtils).setCacheManager(settings.getEventReporter())
                    .setAuthenticator(new DefaultSigner()).setDeviceInfo(settings.getStatConfig()).clearInterceptor()
                    .setStatReporter(handlerUtils);
        }
        ClientConfig clientConfig = builder.build(AppContext.getContext());
        // Runs before the ping task is queued, so the download client used for pinging is built
        // after BigoHttp has its config.
        BigoHttp.init(clientConfig);
        TaskSource.getInstance().execute(TaskType.NETWORK, pingTask);
    }

    /**
     * Empty: all set-up happens in the constructor.
     */
    @Override
    protected final void onInitialize() {
    }

    @Override
    public final OkHttpClient getDefaultClient() {
        // Each getter returns the pool's cached client, building it on the first call.
        return this.clientPool.buildDefaultClient();
    }

    @Override
    public final OkHttpClient getUploadClient() {
        return this.clientPool.buildUploadClient();
    }

    @Override
    public final OkHttpClient getPingClient() {
        return this.clientPool.buildPingClient();
    }

    @Override
    public final OkHttpClient getLongPollClient() {
        return this.clientPool.buildLongPollClient();
    }

    /**
     * headerMap must not be null, since its size is read; an empty map adds only the User-Agent
     * header.
     */
    @Override
    public final Response execute(String url, RequestBody body, Map<String, String> headerMap) throws IOException {
        Request.Builder builder = new Request.Builder().url(url).post(body);
        // OkHttp throws on a null header value, so this call needs a global config that supplies a
        // user agent. A User-Agent entry in headerMap is added as a second value and does not
        // replace this one.
        builder.addHeader("User-Agent", userAgent);
        if (headerMap.size() > 0) {
            Set<Map.Entry<String, String>> entrys = headerMap.entrySet();
            for (Map.Entry<String, String> entry : entrys) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        Request request = builder.build();
        // Runs synchronously on the caller's thread through the long-poll client, so reading a
        // response may take up to 300 s before it times out. The caller owns the Response and must
        // close it.
        return this.clientPool.buildLongPollClient().newCall(request).execute();
    }

    /**
     * Returns a new, empty set; PingStatusStore uses it as its host list.
     */
    protected static HashSet<String> createHostSet() {
        return new HashSet<>(1);
    }

    /**
     * Called from PingStatusStore's static initialiser. It returns the global config's port map
     * object itself when present, otherwise an empty map, so the result is never null.
     */
    protected static HashMap<String, Integer> createPortMap() {
        HashMap<String, Integer> pingPortMap = null;
        if (sharedConfig != null) {
            pingPortMap = sharedConfig.getPortMap();
        }
        return pingPortMap == null ? new HashMap<String, Integer>(1) : pingPortMap;
    }

    /**
     * Holds one client per purpose, each guarded by its own lock so that different clients can be
     * built concurrently. Derived builders call buildDefaultClient while holding their own lock.
     * defaultLock is never held while another lock is taken, so the lock order cannot cycle.
     */
    static final class ClientPool {
        private final Object defaultLock = new Object();
        private final Object uploadLock = new Object();
        private final Object downloadLock = new Object();
        private final Object longPollLock = new Object();
        private final Object pingLock = new Object();
        private OkHttpClient defaultClient;
        private OkHttpClient uploadClient;
        private OkHttpClient downloadClient;
        private OkHttpClient longPollClient;
        private OkHttpClient pingClient;

        private ClientPool() {
        }

        public OkHttpClient buildDefaultClient() {
            synchronized (defaultLock) {
                if (defaultClient == null) {
                    // Only the default client is made from a RequestConfig; the upload client uses
                    // BigoHttp.newBuilder, and the others start from this client.
                    RequestConfig requestConfig = new RequestConfig.RequestConfigBuilder().disableFallback().disableLog().disableDns()
                            .disableStat().disableSni().disableIpv6().disableCompression().build();
                    OkHttpClient.Builder builder = BigoHttp.createBuilder(requestConfig);
                    // Without a global config, none of the event listener or interceptor lists
                    // apply, only the timeouts below.
                    if (sharedConfig != null) {
                        // The event listener is installed only in the main process. Other processes
                        // skip it.
                        if (ProcessUtils.isMainProcess(ProcessUtils.getProcessName())) {
                            EventListener listener = sharedConfig.getDns();
                            if (listener != null) {
                                builder.eventListener(listener);
                            }
                        }
                        List<Interceptor> globals = sharedConfig.getGlobalInterceptors();
                        List<Interceptor> networks = sharedConfig.getGlobalNetworkInterceptors();
                        // Global application interceptors are added first, and when debugEnabled
                        // is false the debug list below is appended after them; OkHttp runs
                        // application interceptors in the order they were added.
                        if (globals != null && globals.size() > 0) {
                            for (Interceptor interceptor : globals) {
                                builder.addInterceptor(interceptor);
                            }
                        }
                        if (networks != null && networks.size() > 0) {
                            for (Interceptor interceptor : networks) {
                                builder.addNetworkInterceptor(interceptor);
                            }
                        }
                        if (!debugEnabled) {
                            List<Interceptor> stethos = sharedConfig.getDebugInterceptors();
                            if (stethos != null && stethos.size() > 0) {
                                for (Interceptor interceptor : stethos) {
                                    builder.addInterceptor(interceptor);
                                }
                            }
                        }
                    }
                    // The default client uses 20 000 ms for connect, read and write; the download
                    // and ping clients lower these to 15 000 ms.
                    builder.connectTimeout(20000L, TimeUnit.MILLISECONDS);
                    builder.readTimeout(20000L, TimeUnit.MILLISECONDS);
                    builder.writeTimeout(20000L, TimeUnit.MILLISECONDS);
                    defaultClient = builder.build();
                }
                return defaultClient;
            }
        }

        public OkHttpClient buildUploadClient() {
            synchronized (uploadLock) {
                if (uploadClient == null) {
                    // Starts from BigoHttp.newBuilder rather than the default client, so none of
                    // the global interceptors reach uploads; its interceptors come from
                    // HttpSettings instead.
                    OkHttpClient.Builder builder = BigoHttp.newBuilder();
                    if (sharedConfig != null) {
                        if (ProcessUtils.isMainProcess(ProcessUtils.getProcessName())) {
                            EventListener listener = sharedConfig.getDns();
                            if (listener != null) {
                                builder.eventListener(listener);
                            }
                        }
                    }
                    // With a null HttpSettings, only the main-process event listener and the timeouts are
                    // applied.
                    if (settings != null) {
                        List<Interceptor> networks = settings.getNetworkInterceptors();
                        if (networks != null && networks.size() > 0) {
                            for (Interceptor interceptor : networks) {
                                builder.addNetworkInterceptor(interceptor);
                            }
                        }
                        if (!debugEnabled) {
                            List<Interceptor> stethos = settings.getInterceptors();
                            if (stethos != null && stethos.size() > 0) {
                                for (Interceptor interceptor : stethos) {
                                    builder.addInterceptor(interceptor);
                                }
                            }
                        }
                    }
                    builder.connectTimeout(20000L, TimeUnit.MILLISECONDS);
                    builder.readTimeout(20000L, TimeUnit.MILLISECONDS);
                    builder.writeTimeout(20000L, TimeUnit.MILLISECONDS);
                    uploadClient = builder.build();
                }
                return uploadClient;
            }
        }

        /**
         * Used by PingTask. It starts from the default client through BigoHttp.toBuilder, building
         * that client first if needed, and sets all three timeouts to 15 000 ms.
         */
        public OkHttpClient buildDownloadClient() {
            synchronized (downloadLock) {
                if (downloadClient == null) {
                    OkHttpClient.Builder builder = BigoHttp.toBuilder(buildDefaultClient());
                    builder.connectTimeout(15000L, TimeUnit.MILLISECONDS);
                    builder.readTimeout(15000L, TimeUnit.MILLISECONDS);
                    builder.writeTimeout(15000L, TimeUnit.MILLISECONDS);
                    downloadClient = builder.build();
                }
                return downloadClient;
            }
        }

        public OkHttpClient buildLongPollClient() {
            synchronized (longPollLock) {
                if (longPollClient == null) {
                    // Read timeout is 300 000 ms (5 minutes) and write timeout is 45 000 ms; the
                    // connect timeout is not set here.
                    longPollClient = BigoHttp.toBuilder(buildDefaultClient()).readTimeout(300 * 1000L, TimeUnit.MILLISECONDS)
                            .writeTimeout(45 * 1000L, TimeUnit.MILLISECONDS).build();
                }
                return longPollClient;
            }
        }

        /**
         * Same timeouts as the download client but cached separately, so the two are distinct
         * instances.
         */
        public OkHttpClient buildPingClient() {
            synchronized (pingLock) {
                if (pingClient == null) {
                    OkHttpClient.Builder builder = BigoHttp.toBuilder(buildDefaultClient());
                    builder.connectTimeout(15000L, TimeUnit.MILLISECONDS);
                    builder.readTimeout(15000L, TimeUnit.MILLISECONDS);
                    builder.writeTimeout(15000L, TimeUnit.MILLISECONDS);
                    pingClient = builder.build();
                }
                return pingClient;
            }
        }
    }

}
