/*
 * A unit that starts Firebase analytics with the application from its AppInfo. Through
 * AppUnit.initialize, initInternal runs only in the main process.
 */
package com.ralsavo.unit.init

import com.ralsavo.component.stat.FirebaseAnalyticsHelper
import com.ralsavo.unit.AppInfo
import com.ralsavo.unit.AppUnit

/**
 * 统计 UT 类
 */
internal class StatUnit constructor(appInfo: AppInfo) : AppUnit(appInfo) {

    override fun initInternal() {
        FirebaseAnalyticsHelper.init(appInfo.application)
    }

    override fun getProcessType(): Int = 0

    override fun getPriority(): Int = 1
}
