/*
 * Idle callback attached by IdleHandlerThread to its own queue: when the queue first goes idle, it
 * logs, drops any pending HEART_BEAT message carrying the thread's token and schedules one to
 * arrive after 30 seconds.
 */
package com.ralsavo.util

import android.os.Handler
import android.os.MessageQueue
import sg.bigo.log.LogFacade

internal class IdleKeepAlive(
    private val thread: IdleHandlerThread,
    private val handler: Handler
) : MessageQueue.IdleHandler {
    // 线程首次空闲时投递一条 30 秒后的延迟消息，之后不再回调
    override fun queueIdle(): Boolean {
        LogFacade.info("UnIdleThread:" + thread.name, "on idle")
        // Removing first keeps at most one pending heartbeat with this token.
        handler.removeMessages(IdleHandlerThread.HEART_BEAT, thread.token)
        handler.sendMessageDelayed(handler.obtainMessage(IdleHandlerThread.HEART_BEAT, thread.token), 30000L)
        return false
    }
}
