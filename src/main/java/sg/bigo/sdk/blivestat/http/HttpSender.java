package sg.bigo.sdk.blivestat.http;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import sg.bigo.common.NetworkUtils;
import sg.bigo.sdk.blivestat.IHttpSenderConfig;
import sg.bigo.sdk.blivestat.IStatisSenderCallback;
import sg.bigo.sdk.blivestat.cache.CacheEntry;
import sg.bigo.sdk.blivestat.cache.StatCache;
import sg.bigo.sdk.blivestat.config.IDnsConfig;
import sg.bigo.sdk.blivestat.log.BLiveStatLog;
import sg.bigo.sdk.blivestat.sender.ResultCallback;
import sg.bigo.sdk.blivestat.sender.Sender;
import sg.bigo.sdk.blivestat.utils.TaskExecutor;

/**
 * Sends the encoded reports to the stats server by HTTP POST, to the URL set for their type.
 * Each report is first kept in the cache database (StatCache) and leaves it only once the server
 * took it (200, or 400 for a report it rejects); a report whose send fails, after RetryCallback's
 * retries, stays there and is sent again by sendPending: on the next trigger, when the network
 * comes back or the app comes to the foreground. Reports are sent only while the app is in the
 * foreground unless setCanSendInBackground(true).
 */
public final class HttpSender implements IHttpSenderConfig, Sender {
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");
    private static volatile HttpSender instance;

    static long retryDelayFirst = 5000;
    static long retryDelaySecond = 30000;

    interface ResponseCallback {
        void onFailure();

        void onSuccess();
    }

    final Context context;
    volatile IStatisSenderCallback eventListener;
    volatile boolean networkAvailable;
    final Runnable pendingTask = new CheckSendTask(this);
    volatile ResultCallback reportListener;
    volatile int sendCount;

    private final SparseArray<String> reportUrls = new SparseArray<>();
    /**
     * Keys of the reports being sent or already taken by the server in this run: the cache
     * removes rows a moment later, so sendPending must not pick them up again.
     */
    private final Set<String> handledKeys = Collections.newSetFromMap(new ConcurrentHashMap<>());
    private volatile String userAgent;
    private volatile boolean canSendInBackground;
    private volatile boolean foreground;

    private HttpSender(Context context) {
        this.context = context;
        this.networkAvailable = NetworkUtils.isConnected();
        context.registerReceiver(new NetworkReceiver(this), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static HttpSender getInstance(Context context) {
        if (instance == null) {
            synchronized (HttpSender.class) {
                if (instance == null) {
                    Context app = context.getApplicationContext();
                    instance = new HttpSender(app != null ? app : context);
                }
            }
        }
        return instance;
    }

    /**
     * The request to the backup host of its URL (HttpUtils.setBackupHostJson), or the request
     * itself when there is none.
     */
    static Request rewriteRequest(Request request) {
        String url = request.url().toString();
        String rewritten = HttpUtils.rewriteToBackupHost(url);
        if (TextUtils.isEmpty(rewritten) || rewritten.equals(url)) {
            return request;
        }
        return request.newBuilder().url(rewritten).build();
    }

    static void onReportSent(HttpSender sender, CacheEntry entry) {
        StatCache.removeEntry(entry);
        BLiveStatLog.debug("BLiveStatisSDK", "report sent: " + entry);
    }

    /**
     * The report stays in the cache; it may be picked up by the next sendPending.
     */
    static void onReportFailed(HttpSender sender, CacheEntry entry) {
        sender.handledKeys.remove(entry.getKey());
        BLiveStatLog.warn("BLiveStatisSDK", "report send failed, kept in cache: " + entry);
    }

    /**
     * After failures, a success means the server is reachable again: the cached reports go out.
     */
    static void onSendSuccess(HttpSender sender) {
        if (sender.sendCount > 0) {
            sender.sendCount = 0;
            TaskExecutor.post(sender.pendingTask);
        }
    }

    static void saveReport(HttpSender sender, CacheEntry entry) {
        StatCache.addEntry(entry);
        if (sender.canSend()) {
            sender.send(entry);
        }
    }

    private boolean canSend() {
        return networkAvailable && (foreground || canSendInBackground);
    }

    private void send(CacheEntry entry) {
        String url;
        synchronized (reportUrls) {
            url = reportUrls.get(entry.getDataType());
        }
        if (TextUtils.isEmpty(url)) {
            BLiveStatLog.warn("BLiveStatisSDK", "no report url for type " + entry.getDataType());
            return;
        }
        if (!handledKeys.add(entry.getKey())) {
            return;
        }
        Request.Builder builder = new Request.Builder().url(url)
                .post(RequestBody.create(OCTET_STREAM, entry.getValue()));
        if (!TextUtils.isEmpty(userAgent)) {
            builder.header("User-Agent", userAgent);
        }
        sendEvent(2, entry.getDataType(), builder.build(), Collections.emptyList(), new HttpSendCallback(this, entry));
    }

    /**
     * One attempt; retry is the number of attempts left after it (see RetryCallback).
     */
    void sendEvent(int retry, int sendType, Request request, List events, ResponseCallback callback) {
        HttpUtils.getHttpClient().newCall(request).enqueue(
                new RetryCallback(this, sendType, events, retry, request, sendType, callback, SystemClock.elapsedRealtime()));
    }

    /**
     * Sends the cached reports that are not on their way already.
     */
    void sendPending() {
        if (!canSend()) {
            return;
        }
        for (CacheEntry entry : StatCache.getDataBeforeTime(System.currentTimeMillis() + 1, false)) {
            send(entry);
        }
    }

    @Override
    public void checkAndDelaySend() {
        networkAvailable = NetworkUtils.isConnected();
        StatCache.clearExpired();
    }

    @Override
    public void triggerSend() {
        TaskExecutor.post(pendingTask);
    }

    @Override
    public void reportEvent() {
        triggerSend();
    }

    @Override
    public void reportInfo() {
        triggerSend();
    }

    /**
     * The packet is kept in the cache, then sent. priority orders the cached reports.
     */
    @Override
    public void reportBytes(int type, byte[] packet, int priority, List<Pair<String, Long>> infoList) {
        if (packet == null || packet.length == 0) {
            return;
        }
        CacheEntry entry = new CacheEntry();
        entry.setKey(StatCache.generateKey());
        entry.setValue(packet);
        entry.setPriority(priority);
        entry.setDataType(type);
        entry.setCreateTime(System.currentTimeMillis());
        if (eventListener != null && infoList != null) {
            eventListener.onStartSendEvent(type, infoList);
        }
        TaskExecutor.execute(new SaveReportTask(this, entry));
    }

    @Override
    public void setResultCallback(ResultCallback callback) {
        reportListener = callback == null ? null : new ResultCallbackWrapper(this, callback);
    }

    @Override
    public void setSenderCallback(IStatisSenderCallback callback) {
        eventListener = callback;
    }

    @Override
    public void onEnterForeground() {
        foreground = true;
        TaskExecutor.post(pendingTask);
    }

    @Override
    public void onEnterBackground() {
        foreground = false;
    }

    @Override
    public void setExternDns(IDnsConfig config) {
        HttpUtils.setDnsConfig(config);
    }

    @Override
    public void setReportUrl(int type, String url) {
        synchronized (reportUrls) {
            reportUrls.put(type, url);
        }
    }

    /**
     * The app version is not part of the URL; the server reads it from the reports.
     */
    @Override
    public void setReportUrl(int type, String url, String appVersion) {
        setReportUrl(type, url);
    }

    @Override
    public void setBackupHost(String backupHost) {
        HttpUtils.setBackupHostJson(backupHost);
    }

    @Override
    public void setMaxRequests(int num) {
        if (num > 0) {
            HttpUtils.getHttpClient().dispatcher().setMaxRequests(num);
        }
    }

    @Override
    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public void setCanSendInBackground(boolean canSend) {
        canSendInBackground = canSend;
    }
}
