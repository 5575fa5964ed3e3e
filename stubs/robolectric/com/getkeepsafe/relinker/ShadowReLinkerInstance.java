/*
 * Stand-in for the native libraries the app loads itself (sg.bigo.common.LibraryLoader: the system
 * loader, then relinker), which the Robolectric host doesn't have: relinker "loads" those whose
 * native part a stand-in answers (libmarsxlog and its libc++_shared: the appender of stubs/java,
 * com.tencent.mars.xlog.Xlog) and runs as written, failing, for any other.
 * robolectric.properties lists this shadow and instruments the class.
 */
package com.getkeepsafe.relinker;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(value = ReLinkerInstance.class, isInAndroidSdk = false)
public class ShadowReLinkerInstance {
    private static final List<String> STOOD_IN = Arrays.asList("c++_shared", "marsxlog");

    @RealObject
    private ReLinkerInstance realObject;

    @Implementation
    protected void loadLibrary(Context context, String library, String version, ReLinker.LoadListener listener) {
        if (!STOOD_IN.contains(library)) {
            reflector(ReLinkerInstanceReflector.class, realObject).loadLibrary(context, library, version, listener);
        }
    }

    @ForType(ReLinkerInstance.class)
    interface ReLinkerInstanceReflector {
        @Direct
        void loadLibrary(Context context, String library, String version, ReLinker.LoadListener listener);
    }
}
