/*
 * Holds the SDK's process-wide push state: the application context, a lazily computed main-process
 * flag, the logger and event reporter, three static callback holders created at class load, and a
 * singleton carrying the downstream delegate and upstream client. init, or setAppContext, must run
 * first, because isPushSupported throws until a context exists and getInstance throws until init
 * has created the singleton. Log calls go to the installed LogSink, or to Android's Log when none
 * is set, always with '@' replaced by '#'. Events go to the installed reporter or fall back to an
 * error log.
 */
package sg.bigo.sdk.push;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import sg.bigo.sdk.push.downstream2.DispatchListener;
import sg.bigo.sdk.push.downstream2.DownstreamMessage;
import sg.bigo.sdk.push.notify.PushCallback;
import sg.bigo.sdk.push.notify.PushListenerAdapter;
import sg.bigo.sdk.push.notify.PushNotifyInfo;
import sg.bigo.sdk.push.notify.PushPayload;
import sg.bigo.sdk.push.upstream.UpstreamCallback;
import sg.bigo.sdk.push.upstream.UpstreamDispatcher;
import sg.bigo.sdk.push.upstream.UpstreamHandler;
import sg.bigo.sdk.push.util.ProcessUtils;
import sg.bigo.sdk.push.util.RomProperty;

public final class PushManager2 {
    private static CallbackBroadcaster pushListener;
    private static PushMessageRouter dispatchCallbacks;
    private static PushListenerAdapter connectCallbacks;

    /**
     * Read through the synchronized accessor. init resets it to false, which makes getUpstream
     * throw.
     */
    private static boolean upstreamEnabled;

    private static volatile PushManager2 instance;
    private DelegatingPushHandler delegate;

    private UpstreamHandler upstreamClient;

    private static Context appContext;

    private static LogSink logger;
    private static PayloadCallback reporter;
    /**
     * Null until the first isPushSupported call, then fixed for the life of the process.
     */
    private static AtomicBoolean initFlag;

    public interface ConnectionCallback {
        void onConnected();
        void onDisconnected();
        void onPacket(PushCallback callback);
        void onState(boolean flag, PushNotifyInfo info);
        void onSync(boolean flag, List<PushPayload> payloads, int caller);
    }

    public interface DispatchCallback {
        void onBinderReady(DownstreamMessage message);
        void onCallbackReady(LoggerCallback callback);
    }

    public interface PushListener {
        void onToken(String token);
        void onMessage(MessageCallback message);
    }

    /**
     * Private so that only init creates the singleton; the delegate serves as both the downstream
     * listener and the upstream callback.
     */
    private PushManager2() {
        this.delegate = new DelegatingPushHandler();
        this.upstreamClient = new UpstreamDispatcher();
    }

    static {
        pushListener = new CallbackBroadcaster();
        dispatchCallbacks = new PushMessageRouter();
        connectCallbacks = new PushListenerAdapter();
    }

    public static void setAppContext(Context context) {
        appContext = context;
        RomProperty.init();
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static boolean isPushSupported() {
        // Double-checked creation: the process name is looked up once under the class lock, and
        // later calls only read the stored flag. Example: in the app's main process this returns
        // true, and in a secondary process it returns false.
        if (initFlag == null) {
            synchronized (PushManager2.class) {
                if (appContext == null) {
                    throw new IllegalStateException("call setAppContext first.");
                } else {
                    if (initFlag == null) {
                        initFlag = new AtomicBoolean(ProcessUtils.isMainProcess(ProcessUtils.getProcessName(appContext)));
                    }
                }
            }
        }
        return initFlag.get();
    }

    public static synchronized boolean isUpstreamEnabled() {
        return upstreamEnabled;
    }

    public static synchronized void setLogger(LogSink logSink) {
        logger = logSink;
    }

    public static synchronized void setReporter(PayloadCallback payloadCallback) {
        reporter = payloadCallback;
    }

    public static PushListener getPushListener() {
        return pushListener;
    }

    public static DispatchCallback getDispatchCallbacks() {
        return dispatchCallbacks;
    }

    public static ConnectionCallback getConnectCallbacks() {
        return connectCallbacks;
    }

    public static synchronized void init(Context context, DispatchListener listener, UpstreamCallback callback) {
        // An existing context is kept, so only the first one is stored, and the ROM properties are
        // initialised alongside it.
        if (appContext == null) {
            appContext = context.getApplicationContext();
            RomProperty.init();
        }
        if (instance == null) {
            instance = new PushManager2();
        }
        // Every init call switches upstream off again, including a repeated call.
        upstreamEnabled = false;

        dispatchCallbacks.disableV2();

        // A null argument leaves the previously installed listener or callback in place, so a
        // later init can replace just one of them.
        if (listener != null) {
            instance.delegate.setConnectionListener(listener);
        }
        if (callback != null) {
            instance.delegate.setUpstream(callback);
        }
    }

    public static PushManager2 getInstance() {
        if (instance == null) {
            synchronized (PushManager2.class) {
                if (instance == null) {
                    throw new IllegalStateException("call init() first.");
                }
            }
        }
        return instance;
    }

    public static int logDebug(String msg, String log) {
        // The logger is copied into a local so that the null check and the call see the same sink
        // even if setLogger runs concurrently. The result is whatever the sink returns, or Log.d's
        // result when no sink is set.
        LogSink sink = logger;
        int retValue;
        if (sink != null) {
            retValue = sink.logDebug(msg, sanitize(log));
        } else {
            retValue = Log.d(msg, sanitize(log));
        }
        return retValue;
    }

    public static int logInfo(String msg, String log) {
        LogSink sink = logger;
        int retValue;
        if (sink != null) {
            retValue = sink.logInfo(msg, sanitize(log));
        } else {
            retValue = Log.i(msg, sanitize(log));
        }
        return retValue;
    }

    public static int logError(String msg, String log) {
        LogSink sink = logger;
        int retValue;
        if (sink != null) {
            retValue = sink.logError(msg, sanitize(log));
        } else {
            retValue = Log.e(msg, sanitize(log));
        }
        return retValue;
    }

    /**
     * Goes to the error level, the same as logError.
     */
    public static int logFailure(String msg, String log) {
        LogSink sink = logger;
        int retValue;
        if (sink != null) {
            retValue = sink.logError(msg, sanitize(log));
        } else {
            retValue = Log.e(msg, sanitize(log));
        }
        return retValue;
    }

    private static String sanitize(final String message) {
        // Example: "uid@host" becomes "uid#host". Null and empty strings pass through unchanged,
        // which avoids calling replace on null.
        return !TextUtils.isEmpty(message) ? message.replace("@", "#") : message;
    }

    public static void reportEvent(String eventType, Map<String, String> datas) {
        PayloadCallback callback = reporter;
        if (callback != null) {
            callback.onData(eventType, datas);
            return;
        }
        // Without a reporter the event is not kept anywhere; it is only written to the error log.
        Log.e("bigo-push", new StringBuilder().append("reportEvent, type=").append(eventType).append(", msg=").append(datas).toString());
    }

    
    public static void reportError(int errorCode, String errorMsg) {
        Map<String, String> map = new HashMap<>();
        // Masks the code to its unsigned 32-bit value, so -1 is reported as "4294967295" while 5
        // stays "5".
        map.put("err_type", String.valueOf(((long) errorCode) & 0xFFFFFFFFL));
        // String.valueOf turns a null message into the text "null" rather than putting null in the
        // map.
        map.put("err_msg", String.valueOf(errorMsg));
        reportEvent("050101030", map);
    }

    public final UpstreamHandler getUpstream() {
        // Throws IllegalStateException whenever the flag is false, which includes right after
        // init.
        if (isUpstreamEnabled()) {
            return upstreamClient;
        }
        throw new IllegalStateException("upstream is not enabled.");
    }

    /**
     * This method and getDelegate return the same delegate object, typed by the two interfaces it
     * implements.
     */
    public final UpstreamCallback getUpstreamCallback() {
        return delegate;
    }

    public final DispatchListener getDelegate() {
        return delegate;
    }
}
