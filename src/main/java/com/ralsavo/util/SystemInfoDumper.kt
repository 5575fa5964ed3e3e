/*
 * Runs shell commands through ShellExecutor that list this app's processes or its WebView data
 * locks, and logs the output line by line.
 */
package com.ralsavo.util

import sg.bigo.log.LogFacade
import java.util.concurrent.ThreadPoolExecutor

/**
 * 转储系统信息
 */
object SystemInfoDumper {
    private val executor = ThreadPoolExecutor(
        2, 2, 10L, java.util.concurrent.TimeUnit.SECONDS, java.util.concurrent.LinkedBlockingQueue()).apply {
        // Lets both core threads exit after 10 idle seconds.
        allowCoreThreadTimeOut(true)
    }

    fun dumpProcesses() {
        dumpCommand("ps -A | grep " + this.userTag)
    }

    private val userTag: String
        get() {
            val uid = android.os.Process.myUid()
            // Follows ps user naming: uid 1010214 gives user 10 and app id 214, so "u10_a214".
            return "u${uid / 100000}_a${uid % 100000 - 10000}"
        }

    fun dumpWebViewLocks() {
        dumpCommand("lsof | grep 'webview_data.lock' | grep " + this.userTag)
    }

    private fun dumpCommand(command: String) {
        val result = ShellExecutor.execute(command)
        val name = "[$command]"
        // All lines of one dump share this tag, derived from the result's hash.
        val tag = "like_system_info${result.hashCode()}"
        // title, when non-null, is logged once at warn level with result.id; url, when non-null,
        // is split on newlines and logged between start and end markers.
        result.title?.let {
            LogFacade.warn(tag, "$name: ${result.id}; $it")
        }
        result.url?.let {
            LogFacade.info(tag, "--------start $name--------")

            for (element in it.split("\n")) {
                LogFacade.info(tag, element)
            }

            LogFacade.info(tag, "--------end ${name}--------")
        }
    }
}
