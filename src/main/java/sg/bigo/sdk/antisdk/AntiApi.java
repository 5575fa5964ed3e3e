/*
 * Keeps one process-wide instance bound to the application context; building it may launch a
 * background NativeCheckThread that runs CKNative.prepare. setChannel passes a key through
 * CKNative.validateKey before storing it.
 */
package sg.bigo.sdk.antisdk;

import android.content.Context;

import sg.bigo.sdk.exchangekey.CKNative;

public final class AntiApi {
    private static AntiApi instance;
    private Context appContext;

    private String key;

    private AntiApi(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null!");
        }
        // Holds the application context, not the caller's, so a passed Activity is not kept alive
        // by the singleton.
        this.appContext = context.getApplicationContext();
        // The check thread starts only when CKNative.verify(appContext) returns true.
        if (CKNative.verify(appContext)) {
            new NativeCheckThread(this).start();
        }
    }

    public final void setChannel(String key) {
        CKNative.validateKey(key);
        this.key = key;
    }

    /**
     * Synchronized so concurrent first calls build one instance; later calls ignore their context
     * argument.
     */
    public static synchronized AntiApi getInstance(Context context) {
        if (instance == null) {
            instance = new AntiApi(context);
        }
        return instance;
    }

    public static void init(Context context) {
        getInstance(context);
    }

    /**
     * Returns null until init has been called.
     */
    public static synchronized AntiApi getInstance() {
        return instance;
    }
}
