/*
 * Queues EnvInitTask on the background task pool whether this unit's init runs or is skipped, so
 * device ID and HDID preparation happen in either case.
 */
package com.ralsavo.unit.init

import com.ralsavo.unit.AppInfo
import com.ralsavo.unit.AppUnit
import sg.bigo.core.task.TaskSource
import sg.bigo.core.task.TaskType

class BackgroundTaskUnit(appInfo: AppInfo) : AppUnit(appInfo) {

    override fun initInternal() {
        runInBackground()
    }

    override fun onInitSkipped() {
        runInBackground()
    }

    private fun runInBackground() {
        TaskSource.getInstance().execute(TaskType.BACKGROUND, EnvInitTask)
    }

    override fun getPriority(): Int = 0
    override fun getProcessType(): Int = 1
}
