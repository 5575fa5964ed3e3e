package com.ralsavo.unit.init

import com.ralsavo.flutter.FlutterManager
import com.ralsavo.unit.AppInfo
import com.ralsavo.unit.AppUnit
import sg.bigo.common.AppContext

internal class FlutterUnit constructor(appInfo: AppInfo) : AppUnit(appInfo) {

    /**
     * Uses AppContext.getContext() rather than appInfo.application; runs only in the main process.
     */
    override fun initInternal() {
        FlutterManager.init(AppContext.getContext())
    }

    override val processType: Int get() = 0

    override val priority: Int get() = 1

    companion object
}
