/*
 * Serves as NervController's native library loader, loading through AabLibraryLoader. It returns
 * true whenever loadLibrary comes back without throwing.
 */
package com.ralsavo.unit.init

import sg.bigo.mobile.android.aab.loader.AabLibraryLoader
import sg.bigo.nerv.internal.NativeLibLoader

/** Native library loader handed to NervController. */
object NervLogSink : NativeLibLoader {
    override fun loadNativeLibrary(name: String): Boolean {
        AabLibraryLoader.loadLibrary(name)
        return true
    }
}
