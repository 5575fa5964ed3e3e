package sg.bigo.sdk.antisdk;

import android.content.Context;

import sg.bigo.sdk.exchangekey.CKNative;

public final class AntiSdkManager {
    private static AntiSdkManager instance;
    private Context appContext;

    private String key;

    private AntiSdkManager(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null!");
        }
        this.appContext = context.getApplicationContext();
        // The check thread starts only when CKNative.z(appContext) returns true.
        if (CKNative.z(appContext)) {
            new NativeCheckThread(this).start();
        }
    }

    public final void setKey(String key) {
        CKNative.z(key);
        this.key = key;
    }

    /**
     * Lazy singleton under the class lock; once an instance exists, the context passed in is
     * ignored.
     */
    public static synchronized AntiSdkManager getInstance(Context context) {
        if (instance == null) {
            instance = new AntiSdkManager(context);
        }
        return instance;
    }

    /**
     * Returns null until getInstance has been called.
     */
    public static synchronized AntiSdkManager peekInstance() {
        return instance;
    }
}
