package sg.bigo.mobile.android.aab.loader;

import com.google.android.play.core.splitinstall.SplitInstallHelper;

import sg.bigo.mobile.android.aab.AabRuntime;

/**
 * Loads a native library that an installed split (dynamic feature module) of the app bundle
 * carries, which the system loader of the base APK does not see.
 */
public final class AabLibraryLoader {
    private AabLibraryLoader() {
    }

    /**
     * Throws UnsatisfiedLinkError when no installed split holds the library.
     */
    public static void loadLibrary(String libName) {
        SplitInstallHelper.loadLibrary(AabRuntime.getContext(), libName);
    }
}
