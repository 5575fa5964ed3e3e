/*
 * A unit that runs Fresco setup from initInternal, reporting process type 0 and priority 1.
 */
package com.ralsavo.unit.init

import com.ralsavo.unit.AppInfo
import com.ralsavo.unit.AppUnit

/**
 * Fresco 图片加载库初始化
 */
internal class FrescoUnit constructor(appInfo: AppInfo) : AppUnit(appInfo) {

    override fun initInternal() {
        com.ralsavo.component.fresco.Fresco.init()
    }

    override fun getProcessType(): Int = 0

    override fun getPriority(): Int = 1
}
