/*
 * Loads a native library through the standard loader and, if that throws anything, retries with
 * the app-bundle library loader.
 */
package com.ralsavo.util

import sg.bigo.common.LibraryLoader
import sg.bigo.mobile.android.aab.loader.AabLibraryLoader

object NativeLibLoader {
    fun loadLibrary(libName: String) {
        try {
            LibraryLoader.loadLibrary(libName)
        } catch (e: Throwable) {
            AabLibraryLoader.loadLibrary(libName)
        }
    }
}
