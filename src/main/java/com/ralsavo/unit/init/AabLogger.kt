package com.ralsavo.unit.init

import com.ralsavo.util.SLog
import sg.bigo.mobile.android.aab.utils.AabLogger.LogSink

/**
 * Logger bridge for AAB runtime, forwarding to SLog.
 */
object AabLogger : LogSink {
    /**
     * Each level forwards to SLog, a null tag or message passed on as empty text.
     */
    override fun info(tag: String?, message: String?) {
        SLog.info(tag.orEmpty(), message.orEmpty())
    }

    override fun error(tag: String?, message: String?, throwable: Throwable?) {
        SLog.error(tag.orEmpty(), message.orEmpty(), throwable)
    }

    override fun debug(tag: String?, message: String?) {
        SLog.info(tag.orEmpty(), message.orEmpty())
    }
}
