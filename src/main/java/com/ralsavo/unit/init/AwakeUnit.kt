/*
 * Starts the awake module in two phases. AwakeManager callbacks are registered while the unit
 * initialises, and ten seconds later a background AwakeConfigTask builds a config string from the
 * account sync duration and passes it to AwakeManager.configure. The setting is read when the task
 * runs, so it reflects its value after the delay.
 */
package com.ralsavo.unit.init

import com.ralsavo.component.config.SettingRepoReal
import com.ralsavo.unit.AppInfo
import com.ralsavo.unit.AppUnit
import com.ralsavo.util.IntArrays
import com.ralsavo.util.SLog
import sg.bigo.alive.awake.assemble.AwakeManager
import sg.bigo.core.task.TaskSource
import sg.bigo.core.task.TaskType
import java.util.concurrent.TimeUnit

class AwakeUnit(appInfo: AppInfo) : AppUnit(appInfo) {

    public override fun getProvidedClasses(): Array<Class<*>> = arrayOf(ConfigUnit::class.java)

    override fun getPriority(): Int = -1

    override fun getProcessType(): Int = 1

    override fun initInternal() {
        AwakeManager.registerCallbacks()
        // The delay is converted to milliseconds, so 10 s becomes 10000 ms.
        TaskSource.getInstance().schedule(
            TaskType.BACKGROUND,
            TimeUnit.SECONDS.toMillis(STARTUP_DELAY_SECONDS),
            AwakeConfigTask(this)
        )
    }

    companion object {

        private const val TAG = "bigo-awake"
        private const val DEFAULT_SYNC_DURATION = 4
        private const val SYNC_DURATION_DISABLED = 0
        private const val STARTUP_DELAY_SECONDS = 10L
        private const val BIT_MODE = 16
        private const val INDEX_ENABLE = 1

        @JvmStatic
        fun buildSyncDurationConfig(): String {
            val settingDuration = SettingRepoReal.accountSyncDuration
            SLog.logDebug(TAG, "get sync duration from setting: $settingDuration")

            // Any negative setting falls back to 4, so an explicit 0 is the only value that
            // disables.
            val effectiveDuration = if (settingDuration >= 0) settingDuration else DEFAULT_SYNC_DURATION
            SLog.logDebug(TAG, "cal sync duration: $effectiveDuration")

            // In the disabled case the string has no seconds part, for example "16<disable".
            if (effectiveDuration == SYNC_DURATION_DISABLED) {
                val sb = StringBuilder()
                sb.append(BIT_MODE).append('<').append("disable")
                return sb.toString()
            }

            // The hours value comes from IntArrays.max of the duration and INDEX_ENABLE. With the
            // default 4, if this yields 4, then 4 h is 14400 s and the result is
            // "16<enable<14400".
            val hours = IntArrays.max(effectiveDuration, INDEX_ENABLE)
            val seconds = TimeUnit.HOURS.toSeconds(hours.toLong())
            val sb = StringBuilder()
            sb.append(BIT_MODE).append('<').append("enable").append('<').append(seconds)
            return sb.toString()
        }
    }
}
