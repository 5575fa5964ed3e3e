package com.ralsavo.unit.init

import android.content.Context
import com.ralsavo.component.env.AppEnv
import com.ralsavo.unit.AppInfo
import com.ralsavo.unit.AppUnit
import sg.bigo.bigohttp.net.ContextHolder
import sg.bigo.common.AppUtils

/**
 * Common application initialization.
 * Handles AppUtils setup and basic app configuration.
 */
class CommonInitUnit(appInfo: AppInfo) : AppUnit(appInfo) {

    override fun initInternal() {
        // Initialize AppUtils with application context
        AppUtils.init(appInfo.application)

        // Initialize the HTTP library with the application context
        ContextHolder.setContext(appInfo.application)
    }

    /**
     * AppUtils gets the base context here, then initInternal initializes it again with the
     * application.
     */
    override fun onAttachContext(context: Context) {
        super.onAttachContext(context)
        // Initialize AppUtils early with attached base context
        AppUtils.init(context)
        AppUtils.setRelease(AppEnv.isAppRelease)
        // Debug is on for developer or debug builds. Test build is set only when jenkinsBuildType
        // is 3.
        AppUtils.setDebug(AppEnv.isDeveloper || AppEnv.isAppDebug)
        AppUtils.setTestBuild(AppEnv.jenkinsBuildType == 3)
    }

    override fun getPriority(): Int = 0
    override fun getProcessType(): Int = 1
}
