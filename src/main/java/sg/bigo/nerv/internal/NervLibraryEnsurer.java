package sg.bigo.nerv.internal;

import android.util.Log;

import sg.bigo.nerv.NervController;

/**
 * Your can use {@code NervLibraryEnsurer.isLoaded} to determine Nerv api available
 */
public final class NervLibraryEnsurer {
    /**
     * Starts true and becomes false if loading throws or a custom loader reports failure.
     * There is no retry afterwards.
     */
    private static boolean loaded = true;

    public static boolean isLoaded() {
        return loaded;
    }

    static {
        Log.i("NervLibraryEnsurer", "start load Nerv so");
        // Loaded in this order. With a custom loader a false result or a thrown error marks
        // failure.
        String[] libs = {"c++_shared", "openssl", "filter", "chunklink", "nerv_android"};
        try {
            NativeLibLoader loader = NervController
                    .getInstance()
                    .getListener();
            if (loader == null) {
                for (int i = 0; i < libs.length; i++) {
                    System.loadLibrary(libs[i]);
                    Log.i("NervLibraryEnsurer", "load " + libs[i] + " done");
                }
            } else {
                for (int i = 0; i < libs.length; i++) {
                    if (!loader.loadNativeLibrary(libs[i])) {
                        Log.e("NervLibraryEnsurer", "Failed to load " + libs[i]);
                        loaded = false;
                        break;
                    }
                }
            }
        } catch (Throwable e) {
            Log.e("NervLibraryEnsurer", "Failed to load nerv_android native library");
            loaded = false;
        }
    }
}
