package sg.bigo.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * The process-wide context holder, with the build flags the init units set. Given an Application,
 * it also keeps the activity that was resumed last.
 */
public final class AppContext {
    private static volatile Context context;
    private static volatile boolean debug;
    private static volatile boolean release;
    private static volatile boolean testBuild;
    private static volatile Application tracked;
    private static volatile WeakReference<Activity> currentActivity = new WeakReference<>(null);

    public static void init(Context ctx) {
        context = ctx;
        if (ctx instanceof Application && ctx != tracked) {
            tracked = (Application) ctx;
            tracked.registerActivityLifecycleCallbacks(new ActivityTracker());
        }
    }

    public static Context getContext() {
        return context;
    }

    public static Object getSystemService(String name) {
        return context.getSystemService(name);
    }

    public static void setDebug(boolean value) {
        debug = value;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setRelease(boolean value) {
        release = value;
    }

    public static boolean isRelease() {
        return release;
    }

    public static void setTestBuild(boolean value) {
        testBuild = value;
    }

    public static boolean isTestBuild() {
        return testBuild;
    }

    /**
     * The android:debuggable flag of the installed package; false before init.
     */
    public static boolean isDebuggable() {
        Context ctx = context;
        return ctx != null && (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isMainProcess() {
        return ProcessUtils.isMainProcess(ProcessUtils.getProcessName());
    }

    /**
     * The activity resumed last, while it is not destroyed; null before init with an Application.
     */
    public static Activity getCurrentActivity() {
        return currentActivity.get();
    }

    /** Whether an activity of the app is alive (created and not yet destroyed). */
    public static boolean isUiAlive() {
        return currentActivity.get() != null;
    }

    /**
     * Registers the callbacks with the application behind the context init was given.
     */
    public static void registerCallbacks(Application.ActivityLifecycleCallbacks callbacks) {
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(callbacks);
    }

    private static final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            currentActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            currentActivity = new WeakReference<>(activity);
            LaunchState.markFinished();
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (currentActivity.get() == activity) {
                currentActivity = new WeakReference<>(null);
            }
        }
    }
}
