/*
 * Builds and schedules the single recall push for typeId 210: it takes titles from a persisted
 * text cursor and a delay from an in-memory cursor, fills the shared template and hands it to
 * LocalPusher. The cursors only advance in the listener after a show, so repeated calls without a
 * show restart the same delay.
 */
package com.ralsavo.component.push.localpush

import com.ralsavo.R
import com.ralsavo.component.lifecycle.AppLifecycleManager
import com.ralsavo.component.storage.sp.AppPrefs
import com.ralsavo.component.storage.sp.DevPrefs
import com.ralsavo.util.SLog
import java.util.concurrent.TimeUnit
import sg.bigo.mobile.android.aab.res.ResourceUtils

object LocalPushController {

    /**
     * Delay steps picked by textIndex: 30000 ms, 900000 ms and 86400000 ms.
     */
    @JvmStatic
    val delaysMs: List<Long> = listOf(
        TimeUnit.SECONDS.toMillis(30),
        TimeUnit.MINUTES.toMillis(15),
        TimeUnit.DAYS.toMillis(1),
    )

    /**
     * Resource strings are read once, when the object is first used.
     */
    @JvmStatic
    val texts: List<Pair<String, String>> = listOf(
        Pair(
            ResourceUtils.getString(R.string.str_push_main_title_1),
            ResourceUtils.getString(R.string.str_push_sub_title_1)
        ),
        Pair(
            ResourceUtils.getString(R.string.str_push_main_title_2),
            ResourceUtils.getString(R.string.str_push_sub_title_2)
        ),
        Pair(
            ResourceUtils.getString(R.string.str_push_main_title_3),
            ResourceUtils.getString(R.string.str_push_sub_title_3)
        )
    )

    /**
     * Held only in memory, so it starts at 0 in each new process.
     */
    @JvmStatic
    var textIndex: Int = 0

    /**
     * One shared bean that every call mutates; its fixed ids make every schedule use the work name
     * LocalPush_210_0.
     */
    private val template: LocalPushBean = LocalPushBean(0, 210)
        .apply {
            deepLink = "ralsavo://login"
        }

    /**
     * Each call adds new listener instances, and neither class overrides equals, so calling it
     * twice doubles every callback.
     */
    @JvmStatic
    fun register() {
        AppLifecycleManager.addListener(ForegroundListener())
        LocalPushDispatcher.addListener(
            DefaultLocalPushListener()
        )
    }

    @JvmStatic
    fun scheduleNext() {
        if (LocalPushChecker.isCanPush(template)) {
            //对应文案的pos
            var nextPos = AppPrefs.recallPushLastTextPos
            // An out-of-range stored position resets to 0 and is written back.
            if (nextPos < 0 || texts.size <= nextPos) {
                nextPos = 0
                AppPrefs.recallPushLastTextPos = nextPos
            }
            SLog.i("log-localpush", "nextText. nextPos = $nextPos, text = ${texts[nextPos]}")
            val currentPair = texts[nextPos]
            template.run {
                mainTitle = currentPair.first
                subTitle = currentPair.second
                val currentTs = System.currentTimeMillis()

                val debugDelayTs = DevPrefs.debugForceRecallPushDelay.value?.toLongOrNull()
                // A positive numeric debug value wins; null, non-numeric or non-positive values
                // fall through to the table.
                val delayTs = if (debugDelayTs != null && debugDelayTs > 0L) {
                    SLog.i("log-localpush", "nextDelayMs. debugDelayTs = $debugDelayTs")
                    debugDelayTs
                } else {
                    //延迟策略相关变量
                    var nextPos = textIndex
                    if (nextPos < 0 || delaysMs.size <= nextPos) {
                        nextPos = 0
                        textIndex = nextPos
                    }
                    val delayTs = delaysMs[nextPos]
                    SLog.i("log-localpush", "nextDelayMs. nextPos = $nextPos, delay = $delayTs")
                    delayTs
                }
                // E.g. textIndex 1 gives startTs = now + 900000.
                startTs = currentTs + delayTs

                endTs = Long.MAX_VALUE
            }
            LocalPusher.schedule(template)
        }
    }
}
