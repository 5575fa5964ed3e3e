/*
 * Wires statistics into an application: a connectivity receiver that notifies the shared
 * HttpStatManager, plus an activity lifecycle tracker registered on the application.
 */
package sg.bigo.bigohttp.stat;

import android.app.Application;

public final class HttpStatInitializer {
    public static void register(Application application) {
        HttpStatManager sm = HttpStatManager.InstanceHolder.INSTANCE;
        NetworkReceiver networkReceiver = new NetworkReceiver();
        networkReceiver.register(application);
        networkReceiver.setListener(sm);

        StatForegroundTracker appSwitchObserver = new StatForegroundTracker();
        application.registerActivityLifecycleCallbacks(appSwitchObserver);
    }
}
