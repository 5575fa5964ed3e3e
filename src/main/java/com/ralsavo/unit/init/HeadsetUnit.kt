/*
 * A unit that starts HeadSetObserver with the application from its AppInfo when initialized in the
 * main process; it reports process type 0 and priority 1.
 */
package com.ralsavo.unit.init

import com.ralsavo.unit.AppInfo
import com.ralsavo.unit.AppUnit
import com.ralsavo.util.headset.HeadSetObserver

/**
 * 耳机监听 UT 类
 */
internal class HeadsetUnit constructor(appInfo: AppInfo) : AppUnit(appInfo) {

    override fun initInternal() {
        HeadSetObserver.init(appInfo.application)
    }

    override fun getProcessType(): Int = 0

    override fun getPriority(): Int = 1
}
