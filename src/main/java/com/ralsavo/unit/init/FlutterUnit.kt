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

    override fun getProcessType(): Int = 0

    override fun getPriority(): Int = 1

    companion object
}
