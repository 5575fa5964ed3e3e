/*
 * Static state shared by the flutter containers and the plugin. init installs the default library
 * checker, stores the context, boots flutter and, with debugging on, schedules observatory
 * logging. prepareOpen hands out increasing identifiers and notifies open listeners. createPage
 * queues calls until flutterDidRunApp marks the engine ready, then sends them through
 * KyivPlugin.channel. init and prepareOpen throw unless called on the main thread.
 */
package sg.bigo.kyiv;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.FlutterNativeView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicInteger;

import sg.bigo.kyiv.util.ThreadUtils;
import sg.bigo.log.Logger;
import sg.bigo.mobile.android.flutter.terra.Enabled;

public class KyivManager  {
    public static String defaultLocale;
    public static Set<Activity> activities;
    public static ExceptionHandler exceptionHandler;
    public static LibraryChecker libraryChecker;
    /**
     * Answers "debugInfo" calls in KyivPlugin with its route name.
     */
    static RouteNamed debugProvider;
    public static Boolean showDebugInfo;
    public static Context appContext;
    @Deprecated
    public static MethodChannel.MethodCallHandler fallbackHandler;
    private static List<OpenListener> openListeners;
    /**
     * Set after the first notification, and nothing here resets it, so preOpenCheckLibrary
     * notifies only while no notification has happened.
     */
    public static boolean listenersNotified;

    public static int pollIntervalMs;
    public static boolean engineReady;
    /**
     * Created lazily by createPage; flutterDidRunApp dispatches and clears it.
     */
    protected static ArrayList<PendingCall> pendingOpens;
    public static BroadcastHub broadcaster;
    private static long lastPollTime;
    private static AtomicInteger identifierCounter;

    public static void init(Context context, Boolean isDebug, Enabled terra) {
        checkMainThread();
        libraryChecker = new DefaultLibraryChecker();
        appContext = context;
        FlutterBootstrap.init(context, isDebug, terra);
        // canDebug needs appContext, so the assignment above must come first or no timer is
        // scheduled.
        if (DebugUtil.canDebug()) {
            (new Timer()).schedule(new ObservatoryTask(), 5000L, 5000L);
        }
    }

    public static void addOpenListener(OpenListener listener) {
        openListeners.add(listener);
    }

    public static Serializable prepareOpen(String libraryUri) {
        checkMainThread();
        // The counter starts at 0, so the first identifier is "1", then "2", and so on.
        String id = String.valueOf(identifierCounter.incrementAndGet());
        assert appContext != null;
        notifyOpenListeners(libraryUri, id);
        PrepareOpenParams params = new PrepareOpenParams();
        params.setIdentifier(id);
        return params;
    }

    /**
     * Returns false only when no checker is set, e.g. before init.
     */
    static boolean preOpenCheckLibrary(String libraryUri, String identifier) {
        if(libraryChecker == null) {
            Logger.info("KYIV", "[apm] preOpenCheckLibrary checkLibraryHandler null");
            return false;
        } else {
            if(!listenersNotified) {
                notifyOpenListeners(libraryUri, identifier);
            }
            return true;
        }
    }

    public static void flutterDidRunApp() {
        Logger.info("kyiv", "flutterDidRunApp");
        engineReady = true;
        if (null == pendingOpens) {
            return;
        }

        for(int idx = 0; idx < pendingOpens.size(); ++idx) {
            PendingCall pending = pendingOpens.get(idx);
            if (!pending.handled) {
                dispatchPending(pending);
            }
        }
        // Every queued call is dropped after the loop, dispatched or not.
        pendingOpens.clear();
    }

    private static void notifyOpenListeners(String libraryUri, String identifier) {
        for(int idx = 0; idx < openListeners.size(); ++idx) {
            (openListeners.get(idx)).onOpen(libraryUri, identifier);
        }
        listenersNotified = true;
    }

    /**
     * A call without a result is sent only if not handled. A call with a result is always sent,
     * and its ResultForwarder drops replies once it is handled.
     */
    private static void dispatchPending(PendingCall pending) {
        if (null == pending) {
            return;
        }
        if (null == pending.result) {
            if (!pending.handled) {
                // Needs KyivPlugin.channel, which is set in onAttachedToEngine.
                KyivPlugin.channel.invokeMethod(pending.route, pending.arguments);
            }
        } else {
            KyivPlugin.channel.invokeMethod(pending.route, pending.arguments, new ResultForwarder(pending));
        }
    }

    private static void checkMainThread() {
        if (!ThreadUtils.isMainThread()) {
            throw new RuntimeException("you should call in main thread.");
        }
    }

    @Deprecated
    public static PendingCall createPage(String route, Map arguments) {
        PendingCall pending = new PendingCall(route, arguments);
        // engineReady turns true in flutterDidRunApp; until then calls wait in pendingOpens.
        if (engineReady) {
            dispatchPending(pending);
        } else {
            Log.i("kyiv", "engine and plugin are not init");
            if (null == pendingOpens) {
                pendingOpens = new ArrayList();
            }
            pendingOpens.add(pending);
        }

        return pending;
    }

    static void logObservatory() {
        // Logs only when the activities set is non-empty and the observatory URI is non-empty.
        if (activities.size() > 0 && null != FlutterNativeView.getObservatoryUri() && FlutterNativeView.getObservatoryUri().length() > 0) {
            Log.i("flutter", "Observatory listening on " + FlutterNativeView.getObservatoryUri());
        }

    }

    public static boolean isDebugMode() {
        return false;
    }

    static {
        // Runs at class load, so openListeners exists before any addOpenListener call.
        activities = new HashSet();
        showDebugInfo = false;
        openListeners = new ArrayList();
        listenersNotified = false;
        pollIntervalMs = 1000;
        engineReady = false;
        broadcaster = BroadcastHub.instance;
        lastPollTime = 0L;
        identifierCounter = new AtomicInteger();
    }

}
