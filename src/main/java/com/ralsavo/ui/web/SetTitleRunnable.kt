/*
 * Logs the title, then sets it on the web activity's toolbar when run.
 */
package com.ralsavo.ui.web

import com.ralsavo.util.SLog

internal class SetTitleRunnable(private val activity: WebActivity, private val title: String) : Runnable {
    override fun run() {
        SLog.infoFlagged("WebActivity", "setTitle: title=" + title)
        activity.binding.toolbar.setTitle(title)
    }
}
