package com.ralsavo.unit.init

import com.ralsavo.unit.AppInfo
import com.ralsavo.unit.AppUnit

/**
 * Fresco 图片加载库初始化
 */
internal class FrescoUnit constructor(appInfo: AppInfo) : AppUnit(appInfo) {

    /**
     * Runs only in the main process, through AppUnit.initialize.
     */
    override fun initInternal() {
        com.ralsavo.component.fresco.z.x()
    }

    override val processType: Int get() = 0

    override val priority: Int get() = 1
}
