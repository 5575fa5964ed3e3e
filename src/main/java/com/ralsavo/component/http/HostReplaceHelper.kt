package com.ralsavo.component.http

import sg.bigo.bigohttp.hosts.DnsHostRewriter
import sg.bigo.core.task.TaskSource
import sg.bigo.core.task.TaskType

/**
 * Entry point for host replacement: [initHostReplace] loads the config in the
 * background, [replaceHost] rewrites the host of a url.
 */
object HostReplaceHelper {
    @JvmStatic
    fun initHostReplace() {
        // Runs off the calling thread. Until it finishes, replaceHost uses whatever map the
        // rewriter already holds.
        TaskSource.getInstance().submit(
            TaskType.BACKGROUND,
            HostReplaceInitTask,
            InitErrorLogger
        )
    }

    @JvmStatic
    fun replaceHost(url: String?): String? {
        // Null or empty urls come back unchanged without calling the rewriter.
        if (url.isNullOrEmpty()) return url
        return DnsHostRewriter.rewriteHost(url)
    }
}
