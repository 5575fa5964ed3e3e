package com.ralsavo.component.http

import com.ralsavo.util.SLog
import sg.bigo.common.function.Consumer

/**
 * Error callback for the HTTP host-replace config initialisation task.
 */
object InitErrorLogger : Consumer<Throwable> {
    /**
     * Uses the same tag as HostReplaceInitTask so init failures sit next to its log lines. t may
     * be null.
     */
    override fun accept(t: Throwable?) {
        SLog.errorFlagged("HostReplaceMgr", "initConfig err", t)
    }
}
