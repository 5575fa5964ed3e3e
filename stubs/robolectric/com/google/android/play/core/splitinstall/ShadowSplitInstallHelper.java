/*
 * Stand-in for the native libraries an app bundle's installed splits carry, which the Robolectric
 * host doesn't have. SplitInstallHelper.loadLibrary (the app's aab library loader ends there)
 * "loads" the libraries whose native methods a stand-in of stubs/robolectric answers (libexchangekey
 * and its libc++_shared: ShadowSignUtil) and fails like the real one for any other.
 * robolectric.properties lists this shadow and instruments the class.
 */
package com.google.android.play.core.splitinstall;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = SplitInstallHelper.class, isInAndroidSdk = false)
public class ShadowSplitInstallHelper {
    private static final List<String> STOOD_IN = Arrays.asList("c++_shared", "exchangekey");

    @Implementation
    protected static void loadLibrary(Context context, String libName) {
        if (!STOOD_IN.contains(libName)) {
            throw new UnsatisfiedLinkError("no installed split holds lib" + libName + ".so");
        }
    }
}
