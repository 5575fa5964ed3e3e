/*
 * Keeps a process-wide snapshot of the UI: the Application, the last resumed activity, a
 * foreground flag and the class names of live activities. init() stores the application and
 * registers ActivityNameTracker, which updates the other fields. registerCallback lets other
 * trackers hook into the same application, and it does nothing while the application is null.
 */
package sg.bigo.crashreporter.base;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;

public final class ActivityState {
    static Activity currentActivity;
    /**
     * Starts true, so the process counts as foreground until the first background transition is
     * seen.
     */
    static boolean foreground = true;
    private static Application application;
    static ArrayList<String> activityNames = new ArrayList<>();

    public static void init(Application application2) {
        application = application2;
        if (application2 != null) {
            registerCallback(new ActivityNameTracker());
        }
    }

    public static void registerCallback(Application.ActivityLifecycleCallbacks activityLifecycleCallbacks) {
        Application app = application;
        if (app != null) {
            app.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
        }
    }

    public static Application getApplication() {
        return application;
    }

    public static String getCurrentActivityName() {
        Activity activity = currentActivity;
        if (activity == null) {
            return "";
        }
        // This returns the simple class name, while activityNames holds full component class
        // names, so the two values do not compare directly.
        return activity.getClass().getSimpleName();
    }

    public static boolean isForeground() {
        return foreground;
    }

    public static ArrayList<String> getActivityNames() {
        // Returns the live list itself, so callers see later additions and removals.
        return activityNames;
    }
}
