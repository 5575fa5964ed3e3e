package com.ralsavo.process

import android.content.Context

/**
 * Robolectric runs one process. On a device the long-link process (KService's, ":service") starts its own
 * MainApplication, whose KGlobals.init makes the binder (ProcessBinder) that KService hands to the app's bind;
 * here that start is played by making that binder before the app's bind is answered.
 */
object LinkdProcess {
    fun start(context: Context) {
        KGlobals.setClient(ProcessBinder(context.applicationContext))
    }
}
