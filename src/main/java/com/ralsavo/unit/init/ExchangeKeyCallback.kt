package com.ralsavo.unit.init

import com.ralsavo.util.NativeLibLoader
import sg.bigo.sdk.exchangekey.SdkConfig

/**
 * Callback for loading native libraries required by the key exchange SDK.
 */
internal object ExchangeKeyCallback : SdkConfig.Listener {
    /**
     * Reads only indexes 0 and 1, so names must hold at least two entries. Empty names are
     * skipped.
     */
    override fun loadLibraries(names: Array<String>) {
        for (i in 0..1) {
            val name = names[i]
            if (name.isNotEmpty()) {
                NativeLibLoader.loadLibrary(name)
            }
        }
    }
}
