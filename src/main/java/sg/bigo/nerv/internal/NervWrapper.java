/*
 * Keeps the native engine's settings in fields until the engine exists, then creates it once and
 * replays them. Each setter stores its value and, when nerv is already set, forwards it at once,
 * so stored values reach the engine whichever comes first. loadNerv creates the Lbs client and the
 * engine lazily, on first use by a task method or triggerConnectionPool, under the instance
 * monitor, and only when NervLibraryEnsurer reports the native libraries loaded. init must run
 * before that, because engine creation reads the stored context. A/B configs are queued under a
 * separate lock and flushed at creation or on the next update.
 */
package sg.bigo.nerv.internal;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import sg.bigo.nerv.ABKey;
import sg.bigo.nerv.ChanIPPort;
import sg.bigo.nerv.ChanType;
import sg.bigo.nerv.ConnType;
import sg.bigo.nerv.ConnectionPoolConfig;
import sg.bigo.nerv.GlobalEventListener;
import sg.bigo.nerv.IStatManager;
import sg.bigo.nerv.Lbs;
import sg.bigo.nerv.LbsConfig;
import sg.bigo.nerv.LoggerProvider;
import sg.bigo.nerv.M3u8NextTsFetcher;
import sg.bigo.nerv.Nerv;
import sg.bigo.nerv.NervConfig;
import sg.bigo.nerv.NervEventListener;
import sg.bigo.nerv.NetworkStatus;
import sg.bigo.nerv.NetworkType;
import sg.bigo.nerv.Platform;
import sg.bigo.nerv.RegetTokenHandler;
import sg.bigo.nerv.ShortVideoLevel;
import sg.bigo.nerv.TaskInfo;
import sg.bigo.nerv.TaskListener;
import sg.bigo.nerv.TaskStrategy;
import sg.bigo.nerv.TaskType;

/**
 * Nerv instance and API wrapper
 */
public final class NervWrapper {
    /**
     * Remembered so loadNerv can replay the foreground or background state on the new engine.
     */
    private boolean foreground = false;
    /**
     * Set true only by init; while false, initNerv refuses to create the engine without a
     * RegetTokenHandler.
     */
    private boolean lbsEnabled = false;
    /**
     * Set at the end of loadNerv so the creation and replay steps run once per instance.
     */
    private boolean nervLoaded = false;
    private byte logLevel = 0;
    private boolean logConsole = false;
    private boolean externalLogEnabled = false;
    private long userId;
    private int userVersion;
    private IStatManager statManager = null;
    @Nullable
    private Nerv nerv;

    private @Nullable Lbs lbs;
    private byte tokenMode = 2;
    private boolean transferSameToken = false;
    /**
     * Replayed into the engine per channel type by initNerv.
     */
    private HashMap<ChanType, ArrayList<ChanIPPort>> debugIpPorts = new HashMap<>();
    private ShortVideoLevel shortVideoLevel = ShortVideoLevel.UNKNOWN;
    private ChanType shortVideoChanType = ChanType.DOWNLOADTRANSFER;
    private HashMap<ChanType, ConnectionPoolConfig> connectionPoolConfigs = new HashMap<>();

    private RegetTokenHandler regetTokenHandler;
    private M3u8NextTsFetcher m3u8NextTsFetcher;

    /**
     * Null until setClientInfo; initNerv forwards it only when it is non-empty.
     */
    private HashMap<Short, String> clientInfo;

    private String clientTag = "";
    private boolean dnsEnabled = false;

    /**
     * Defaults are 3 GiB (3 × 1024³) for the limit and 200 MiB (200 × 1024²) for the warning; init
     * overrides each only with a positive value.
     */
    private long cacheLimitBytes = 3221225472L;
    private long cacheWarnBytes = 209715200L;
    private long cacheMinBytes = 0L;

    private int videoWidth = 0;
    private int videoHeight = 0;

    private int clientIp = 0;
    private long clientIpExpireTime = 0L;

    /**
     * init sets 86; initNerv and the path helpers branch on 48, 60 and 62.
     */
    private int code;
    private Context context;

    private TaskListener taskListener;

    private GlobalEventListener globalEventListener;
    private NervEventListener eventListener;

    private LoggerProvider loggerProvider;

    private NetworkStatus networkStatus;

    /**
     * Keyed by ABKey ordinal and guarded by lock; a later value for the same key replaces an
     * earlier one until the map is sent.
     */
    private HashMap<Integer, String> pendingAbConfigs = new HashMap<>();

    private static int lastSeq = -1;
    /**
     * A monitor separate from this, so queuing A/B configs does not wait on engine creation in
     * loadNerv.
     */
    private final Object lock = new Object();

    /**
     * Stores configuration only and creates no engine. Non-positive cache sizes and an empty tag
     * keep the defaults: cacheLimitBytes 0 leaves 3 GiB. connectionPoolConfigs may be null;
     * loadNerv checks before using it.
     */
    public final void init(Context context, long uid, byte logLevel, boolean externalLogEnabled, boolean logConsole,
            long cacheLimitBytes, long cacheWarnBytes, long cacheMinBytes, String clientTag,
            HashMap<ChanType, ConnectionPoolConfig> connectionPoolConfigs) {
        lbsEnabled = true;
        code = 86;
        this.context = context;
        this.logLevel = logLevel;
        this.externalLogEnabled = externalLogEnabled;
        tokenMode = 2;

        userId = uid;
        userVersion = 0;
        this.logConsole = logConsole;
        this.connectionPoolConfigs = connectionPoolConfigs;
        if (cacheLimitBytes > 0) {
            this.cacheLimitBytes = cacheLimitBytes;
        }
        if (cacheWarnBytes > 0) {
            this.cacheWarnBytes = cacheWarnBytes;
        }
        if (cacheMinBytes > 0) {
            this.cacheMinBytes = cacheMinBytes;
        }
        if (!TextUtils.isEmpty(clientTag)) {
            this.clientTag = clientTag;
        }
        dnsEnabled = false;
    }

    public final void setUserId(long uid) {
        userId = uid;
        userVersion = 0;
        // Read into a local once so the null check and the call see the same reference; the other
        // setters repeat this pattern.
        Nerv nerv = this.nerv;
        if (nerv != null) {
            nerv.onUserChanged(userId, 0);
        }
    }

    public final void setClientIp(int clientIp) {
        this.clientIp = clientIp;
        Nerv nerv = this.nerv;
        if (nerv != null) {
            nerv.onClientIpChanged(clientIp);
        }
    }

    public final void setClientInfo(@Nonnull HashMap<Short, String> clientInfo) {
        this.clientInfo = clientInfo;
        Nerv nerv = this.nerv;
        if (nerv != null) {
            nerv.setClientInfo(clientInfo);
        }
    }

    public final void setTransferNervSameToken() {
        transferSameToken = true;
        Nerv nerv = this.nerv;
        if (nerv != null) {
            nerv.setTransferNervSameToken(true);
        }
    }

    public final void setResolution(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        Nerv nerv = this.nerv;
        if (nerv != null) {
            nerv.setResolution(videoWidth, videoHeight);
        }
    }

    public final void setTaskListener(TaskListener listener) {
        taskListener = listener;
        Nerv nerv = this.nerv;
        if (nerv != null) {
            nerv.setTaskListener(listener);
        }
    }

    public final void setStatManager2(IStatManager statManager) {
        this.statManager = statManager;
        Nerv nerv = this.nerv;
        if (nerv != null) {
            nerv.setStatManager(statManager);
        }
        Lbs lbs = this.lbs;
        if (lbs != null) {
            lbs.setStatManager(statManager);
        }
    }

    /**
     * Merges into the queue first, then sends the whole map and clears it if the engine exists. If
     * the same key is set twice before creation, only the last value is sent.
     */
    public final void updateABConfigs(HashMap<ABKey, String> configs) {
        synchronized (lock) {
            for (Map.Entry<ABKey, String> kv : configs.entrySet()) {
                pendingAbConfigs.put(kv.getKey().ordinal(), kv.getValue());
            }
            if (nerv != null) {
                nerv.updateABConfigs(pendingAbConfigs);
                pendingAbConfigs.clear();
            }
        }
    }

    public final void setNetworkStatus(NetworkStatus status) {
        networkStatus = status;
        Nerv nerv = this.nerv;
        if (nerv != null) {
            nerv.setNetworkStatus(status);
        }
    }

    /******** wrapper api to nerv ********/
    public final void setForeground(boolean foreground) {
        // Shares the monitor with loadNerv, so a change lands either before creation, where it is
        // replayed, or on the created engine.
        synchronized (this) {
            this.foreground = foreground;
            Nerv nerv = this.nerv;
            if (nerv == null) {
                return;
            }

            if (foreground) {
                nerv.onForeground();
            } else {
                nerv.onBackground();
            }

            if (lbsEnabled) {
                Lbs lbs = this.lbs;
                if (lbs != null) {
                    lbs.onForeground(foreground);
                }
            }
        }
    }

    /**
     * Not stored: a change reported before the engine exists is dropped.
     */
    public final void onNetworkChanged(NetworkType networkType) {
        Nerv nerv = this.nerv;
        if (nerv == null) {
            return;
        }
        nerv.onNetworkChanged(networkType);
    }
    /******** wrapper api to nerv ********/

    public final TaskInfo findTask(TaskType type, String url, String filepath) {
        // Creates the engine on first use; null means the libraries failed to load or no engine
        // was created.
        loadNerv();
        Nerv nerv = this.nerv;
        if (nerv == null) {
            return null;
        }
        return nerv.findTask(0, type, url, filepath);
    }

    public final TaskInfo newTask(TaskType type, String url, String filepath, TaskStrategy strategy, int dev) {
        loadNerv();
        Nerv nerv = this.nerv;
        if (nerv == null) {
            return null;
        }
        return nerv.newTask(type, url, filepath, strategy, -1L, dev);
    }

    public final boolean scheduleTask(int taskId, TaskStrategy strategy) {
        loadNerv();
        Nerv nerv = this.nerv;
        if (nerv == null) {
            return false;
        }
        return nerv.scheduleTask(taskId, strategy);
    }

    /**
     * The return value reports whether the native libraries loaded, not whether an engine exists
     * now.
     */
    public final boolean loadNerv() {
        boolean isLoaded = NervLibraryEnsurer.isLoaded();
        synchronized (this) {
            // A failed library load returns false every time; once set up, returns true without
            // repeating any step.
            if (!isLoaded || nervLoaded) {
                return isLoaded;
            }
            if (lbsEnabled) {
                String fgwDnsSuffix = "gateway.example";
                String fgwDnsPrefix = "lbs-gateway.example";
                ArrayList<String> lbsdomain = new ArrayList<>(Arrays.asList(fgwDnsSuffix, fgwDnsSuffix, fgwDnsSuffix));
                ArrayList<String> inputips = new ArrayList<>();
                ArrayList<String> fallbackIPv4 = new ArrayList<>(Arrays.asList("203.0.113.10", "203.0.113.10", "203.0.113.10", "203.0.113.10", "203.0.113.10", "203.0.113.10"));
                ArrayList<String> fallbackIPv6 = new ArrayList<>(Arrays.asList("203.0.113.20", "203.0.113.20", "203.0.113.20"));
                ArrayList<Integer> fallbackPorts = new ArrayList<>(Arrays.asList(375, 4937, 17953, 46216));
                ArrayList<String> fallbackUrls = new ArrayList<>(Arrays.asList(
                    "https://cdn.example/lbs.en",
                    "https://cdn.example/s/fallback/lbs.en?dl=1"
                ));
                String socksName = "socks.example";
                // Built only from fixed domains, addresses, ports and fallback URLs; no caller
                // value reaches it.
                LbsConfig lbsconfig = new LbsConfig(ConnType.INTERNALTIONAL, lbsdomain, inputips, fgwDnsPrefix, fallbackIPv4, fallbackIPv6, fallbackPorts, fallbackUrls, socksName);
                // The directory may be an empty string when the external files dir is unavailable,
                // and networkStatus may still be null here.
                lbs = Lbs.init(lbsconfig, getLbsDirectory(context), networkStatus);
                lbs.setStatManager(statManager);
            }

            initNerv();
            Log.i("NervWrapper", "load nerv so suc, foreground? " + foreground);

            // Replays state that setters stored before the engine existed.
            Nerv nerv = this.nerv;
            if (nerv != null) {
                if (foreground) {
                    nerv.onForeground();
                } else {
                    nerv.onBackground();
                }

                nerv.onClientIpChanged(clientIp);
                nerv.setClientIpExprieTime(clientIpExpireTime);
            }
            if (lbsEnabled && lbs != null) {
                lbs.onForeground(foreground);
            }
            // Pool configs are applied only after the engine exists, one call per channel type.
            if (connectionPoolConfigs != null) {
                for (Map.Entry<ChanType, ConnectionPoolConfig> p : connectionPoolConfigs.entrySet()) {
                    nerv.configConnectionPool(p.getKey(), p.getValue());
                }
            }
            nervLoaded = true;
        }
        return isLoaded;
    }

    /**
     * Runs only under loadNerv's monitor. Logger, crypto helper, listeners, queued configs and
     * debug settings are applied after Nerv.init, in this order.
     */
    private void initNerv() {
        // Returning here leaves nerv null.
        if (!lbsEnabled && regetTokenHandler == null) {
            Log.e("NervWrapper", "invalid RegetTokenHandler");
            return;
        }
        ArrayList<String> paths = new ArrayList<>();
        String nervCachePath = "";
        // With the 86 set by init the cache path stays empty.
        boolean useExtStorage = code == 48 || code == 60;
        if (useExtStorage) {
            nervCachePath = getCachePath();
            // The relative path is kept only if it names an existing directory under external
            // storage; otherwise it falls back to empty.
            if (!TextUtils.isEmpty(nervCachePath)) {
                File sd = Environment.getExternalStorageDirectory();
                File file = new File(sd, nervCachePath);
                if (file.exists() && file.isDirectory()) {
                    nervCachePath = file.getAbsolutePath();
                } else {
                    nervCachePath = "";
                }
            }
        }
        // The token cache goes under the app's internal files directory, which needs no
        // permission.
        String nervTokenCache = context.getFilesDir() + "/nerv/token";
        String network_iso = getCountryIso();
        NervConfig config = new NervConfig(paths, clientTag, dnsEnabled, nervCachePath,
                nervTokenCache, "", network_iso,
                Platform.P_ANDROID, userId,
                userVersion, code, tokenMode);
        nerv = Nerv.init(config);
        String logPath = "";
        // An external log directory is used only with write permission. A plain file at that path
        // is deleted so the directory can be made, and the absolute path is used whether or not
        // mkdirs succeeds.
        if (externalLogEnabled) {
            int mode = androidx.core.content.ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE");
            boolean ok = mode == PackageManager.PERMISSION_GRANTED;
            if (ok) {
                logPath = getLogPath();
                if (!TextUtils.isEmpty(logPath)) {
                    File sd = Environment.getExternalStorageDirectory();
                    File file = new File(sd, logPath);
                    if (file.exists() && file.isFile()) {
                        file.delete();
                    }
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    logPath = file.getAbsolutePath();
                }
            }
        }
        // logPath is empty when external logging is off or the permission is denied.
        nerv.initLogger(logPath, logLevel, logConsole);
        if (loggerProvider != null) {
            nerv.setLoggerProvider(loggerProvider);
        }
        nerv.setCryptoHelper(new DefaultCryptoHelper());
        nerv.setCacheThreshold(cacheLimitBytes, cacheWarnBytes, cacheMinBytes);
        nerv.setTaskListener(taskListener);
        nerv.setGlobalEventListener(globalEventListener);
        nerv.setRegetTokenHandler(regetTokenHandler);
        nerv.setM3u8NextTsFetcher(m3u8NextTsFetcher);
        nerv.setStatManager(statManager);

        if (nerv != null) {
            HashMap<Integer, String> downConf = new HashMap<>();
            HashMap<Integer, String> upConf = new HashMap<>();
            // The same fixed switch string goes to both directions, keyed by ABKey ordinal like
            // the queued configs.
            downConf.put(ABKey.DOWNLOAD_CONF.ordinal(), "6,1,0,0");
            upConf.put(ABKey.UPLOAD_CONF.ordinal(), "6,1,0,0");
            nerv.setChannelSwitch(downConf, upConf);
        }

        // Held across the send and the clear, so updateABConfigs cannot add an entry in between
        // and lose it.
        synchronized (lock) {
            if (pendingAbConfigs.size() > 0) {
                nerv.updateABConfigs(pendingAbConfigs);
                pendingAbConfigs.clear();
            }
        }

        if (clientInfo != null && clientInfo.size() > 0) {
            nerv.setClientInfo(clientInfo);
        }

        nerv.setTransferNervSameToken(transferSameToken);
        nerv.setResolution(videoWidth, videoHeight);

        // for debug
        for (ChanType type : debugIpPorts.keySet()) {
            ArrayList<ChanIPPort> ipPorts = debugIpPorts.get(type);
            nerv.setDebugIpPort(type, ipPorts);
        }
        nerv.setDebugShortVideoLevel(shortVideoLevel);
        nerv.setShortVideoChanType(shortVideoChanType);

        // The event listener and network status are forwarded only when set; the other listeners
        // above are forwarded even when null.
        if (null != eventListener) {
            nerv.setNervEventListener(eventListener);
        }
        if (null != networkStatus) {
            nerv.setNetworkStatus(networkStatus);
        }
    }

    @Deprecated
    private String getCachePath() {
        String nervCachePath = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            String packName = context.getPackageName();
            PackageInfo packInfo = packageManager.getPackageInfo(packName, 0);
            // The path is relative to the external storage root; initNerv makes it absolute.
            String appStorePrefix = packInfo.packageName;
            nervCachePath = appStorePrefix + "/nerv-cache";
        } catch (Exception e) {
            // On failure the result is just the digits of code, such as "86".
            nervCachePath += code; // after that , nervCachePath is pure numbers, it's invalid.
        }
        return nervCachePath;
    }

    private static String getLbsDirectory(Context context) {
        File externalFileDir;
        try {
            // A null result makes the File below resolve from the relative name lbs.
            externalFileDir = context.getExternalFilesDir(null);
        } catch (Exception e) {
            Log.e("NervWrapper", "get externalFileDir error", e);
            return "";
        }

        File lbsFile = new File(externalFileDir, "lbs");
        if (!lbsFile.exists()) {
            // A failed mkdirs is only logged and the path is still returned.
            if (!lbsFile.mkdirs()) {
                Log.e("NervWrapper", "Lbs directory not created");
            }
        }
        return lbsFile.getAbsolutePath();
    }

    private String getLogPath() {
        // 62 gets a fixed directory name; other codes use the package name, or just the code
        // digits if the package lookup throws.
        if (code == 62) {
            return "nerv-log";
        } else {
            try {
                PackageManager packageManager = context.getPackageManager();
                String packName = context.getPackageName();
                PackageInfo packInfo = packageManager.getPackageInfo(packName, 0);
                String appStorePrefix = packInfo.packageName;
                return appStorePrefix + "/nerv-log";
            } catch (Exception e) {
                return code + "";
            }
        }
    }

    private String getCountryIso() {
        String country_iso = "";
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // CDMA phones and any thrown error both yield an empty string, as does a null from the
            // telephony service.
            country_iso = (manager != null && manager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) ? manager.getNetworkCountryIso() : null;
        } catch (Throwable e) {
        }
        return (country_iso == null) ? "" : country_iso;
    }

    /**
     * Does not create the engine, so it returns null until something else has triggered loadNerv.
     */
    public final Map<Integer, String> getStreamStat(int streamId) {
        Nerv nerv = this.nerv;
        if (nerv != null) {
            return nerv.getStreamStat(streamId);
        }
        return null;
    }

    /**
     * Creates the engine on demand and does nothing if it is unavailable.
     */
    public final void triggerConnectionPool(@Nonnull ChanType chanType) {
        loadNerv();
        Nerv nerv = this.nerv;
        if (nerv != null) {
            nerv.triggerConnectionPool(chanType);
        }
    }
}
