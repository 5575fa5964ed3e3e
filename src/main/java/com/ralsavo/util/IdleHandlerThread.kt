/*
 * Runs a HandlerThread whose looper gets a one-shot idle callback, installed from onLooperPrepared
 * on the new thread, that posts a delayed HEART_BEAT message tagged with token.
 */
package com.ralsavo.util

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper

class IdleHandlerThread(name: String) : HandlerThread(name) {
    companion object {
        const val HEART_BEAT = 0x7FFFFFFF

    }

    val token: Byte = 8


    override fun onLooperPrepared() {
        val handler = Handler(looper)
        Looper.myQueue().addIdleHandler(IdleKeepAlive(this, handler))
    }


}
