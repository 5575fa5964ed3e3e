package com.ralsavo.ui.widget.flower

import com.ralsavo.util.SLog
import sg.bigo.common.ThreadUtils
import java.util.TimerTask

/**
 * Runs on the Timer thread and passes the hide to the main thread instead of touching the view directly.
 */
internal class HideTimerTask(val view: SendFlowerView) : TimerTask() {

    override fun run() {
        SLog.logDebug("hideRunnable", "----------")
        ThreadUtils.runOnMainThread(HideTimerRunnable(this))
    }
}
