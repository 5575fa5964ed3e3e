/*
 * Native signing bridge. Its static initializer has the host listener load the c++_shared and
 * exchangekey libraries, then, if a context was stored, passes context, client version and app id
 * to native code.
 */
package sg.bigo.sdk.exchangekey;

import android.content.Context;

public class SignUtil {
    static {
        SdkConfig.listener.loadLibraries(new String[] {"c++_shared", "exchangekey"});
        Context context = SdkConfig.getAppContext();
        if (context != null) {
            setContext(context);
            // After the handoff SdkConfig no longer holds the context. The version and app id are
            // pushed only in this branch, so without a stored context native code never receives
            // them.
            SdkConfig.setAppContext(null);
            setClientVersion(SdkConfig.getClientVersion());
            setAppId(SdkConfig.getAppId());
        }
    }

    private static native void setClientVersion(int v);

    private static native void setContext(Context ctx);

    private static native void setAppId(int id);

    public static native void setTestEnv();

    public static native byte[] getChallenge(byte[] buf);

    public static native byte[] sign3(byte[] buf);
}
