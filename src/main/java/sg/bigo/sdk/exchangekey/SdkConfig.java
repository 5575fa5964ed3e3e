/*
 * Static holder that the host fills before SignUtil is first used: configure supplies the library
 * loader and ids, and setAppContext supplies the context. SignUtil's static initializer reads them
 * once.
 */
package sg.bigo.sdk.exchangekey;

import android.content.Context;

public final class SdkConfig {
    /**
     * Package-private and dereferenced without a null check by SignUtil's static initializer, so
     * configure must run before that class initializes.
     */
    static Listener listener;
    private static int clientVersion;
    private static int appId;
    private static Context appContext;

    public static void configure(Listener listener, int appId, int clientVersion) {
        SdkConfig.listener = listener;
        SdkConfig.appId = appId;
        SdkConfig.clientVersion = clientVersion;
    }

    public static int getClientVersion() {
        return clientVersion;
    }

    public static int getAppId() {
        return appId;
    }

    public static void setAppContext(Context ctx) {
        appContext = ctx;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Host callback asked to load native libraries by name.
     */
    public interface Listener {
        public void loadLibraries(String[] libs);
    }
}
