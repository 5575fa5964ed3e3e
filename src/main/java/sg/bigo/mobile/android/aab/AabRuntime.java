/*
 * Holds process-wide state for split-module installs: the Application, a report callback, a debug
 * flag, foreground state and the current activity. The foreground state and activity are kept
 * current by an AppLifecycleCallbacks registered in init. init must run before any getter that
 * needs the Application, because getApplication throws until it has.
 */
package sg.bigo.mobile.android.aab;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.lang.ref.WeakReference;

import sg.bigo.mobile.android.aab.y.ReportCallback;
import sg.bigo.mobile.android.aab.utils.AabLogger;

public final class AabRuntime {
    private static Application application;
    /**
     * Starts true and stays true until an activity starts and the observer reports the foreground.
     */
    static boolean inBackground = true;
    static WeakReference<Activity> currentActivity;
    private static ReportCallback reporter;

    private static Context appContext;
    private static boolean debug;

    public static void init(Application application, boolean debug, ReportCallback reporter, AabLogger.LogSink logSink) {
        AabRuntime.application = application;
        AabRuntime.reporter = reporter;
        AabRuntime.debug = debug;
        AabLogger.setSink(logSink);
        // Each call registers a fresh observer, so calling init twice would deliver every
        // lifecycle event twice.
        getApplication().registerActivityLifecycleCallbacks(new AppLifecycleCallbacks());
    }

    public static ReportCallback getReporter() {
        return reporter;
    }

    public static Application getApplication() {
        Application application = AabRuntime.application;
        if (application == null) {
            throw new RuntimeException("Must call init(Application, boolean, IReport) in Application.onCreate()");
        } else {
            return application;
        }
    }

    public static Context getContext() {
        Context context = appContext;
        // Falls back to the Application when appContext is null.
        return context != null ? context : getApplication();
    }

    public static Activity getCurrentActivity() {
        WeakReference<Activity> activity = currentActivity;
        return activity != null ? activity.get() : null;
    }

    public static boolean isInBackground() {
        return inBackground;
    }
}
