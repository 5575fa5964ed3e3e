/*
 * Native-library delegate for Fresco's NativeLoader that loads each library by name through
 * ReLinker, using the application context.
 */
package com.ralsavo.component.fresco;

import com.facebook.soloader.nativeloader.NativeLoaderDelegate;
import com.getkeepsafe.relinker.ReLinker;

import sg.bigo.common.AppContext;

/**
 * Loads Fresco's native libraries through ReLinker.
 */
public final class FrescoNativeLoader implements NativeLoaderDelegate {
    public static final NativeLoaderDelegate INSTANCE = new FrescoNativeLoader();

    @Override
    public final boolean loadLibrary(String libName, int flags) {
        // Any Throwable from ReLinker becomes an UnsatisfiedLinkError with the same message; the
        // original is not attached as its cause.
        try {
            ReLinker.loadLibrary(AppContext.getContext(), libName);
        } catch (Throwable t) {
            throw new UnsatisfiedLinkError(t.getMessage());
        }
        return true;
    }

    @Override
    public final String getLibraryPath(String libName) {
        // No path is reported for any library name.
        return null;
    }

    @Override
    public final int getSoSourcesVersion() {
        return 0;
    }
}
