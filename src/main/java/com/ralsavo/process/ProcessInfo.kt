/*
 * Resolves the process name once on first use, empty if unknown, and derives the main and service
 * process flags from it.
 */
package com.ralsavo.process

import sg.bigo.common.ProcessUtils

object ProcessInfo {
    val processName: String
    val isMainProcess: Boolean
    val isSubProcess: Boolean

    init {
        this.processName = ProcessUtils.getProcessName() ?: ""
        isMainProcess = ProcessUtils.isMainProcess(processName)
        isSubProcess = ProcessUtils.isServiceProcess(processName)
    }
}
