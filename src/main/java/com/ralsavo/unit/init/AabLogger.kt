package com.ralsavo.unit.init

import com.ralsavo.util.SLog
import sg.bigo.mobile.android.aab.utils.AabLogger.LogSink

/**
 * Logger bridge for AAB runtime, forwarding to SLog.
 */
object AabLogger : LogSink {
    /**
     * Each level forwards to SLog, with tag and message passed through unchanged, including nulls.
     */
    override fun info(tag: String?, message: String?) {
        SLog.info(tag, message)
    }

    override fun error(tag: String?, message: String?, throwable: Throwable?) {
        SLog.error(tag, message, throwable)
    }

    override fun debug(tag: String?, message: String?) {
        SLog.info(tag, message)
    }
}
