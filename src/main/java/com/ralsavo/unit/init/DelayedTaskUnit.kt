/*
 * Schedules StorageCleanupTask on the background task pool to run 5000 ms after this unit's
 * initInternal is called.
 */
package com.ralsavo.unit.init

import com.ralsavo.unit.AppInfo
import com.ralsavo.unit.AppUnit
import sg.bigo.core.task.TaskSource
import sg.bigo.core.task.TaskType

/**
 * Delayed background tasks, run after a 5-second delay.
 */
class DelayedTaskUnit(appInfo: AppInfo) : AppUnit(appInfo) {

    override fun initInternal() {
        TaskSource.getInstance().schedule(TaskType.BACKGROUND, 5000L, StorageCleanupTask)
    }

    override fun getPriority(): Int = 0
    override fun getProcessType(): Int = 1
}
