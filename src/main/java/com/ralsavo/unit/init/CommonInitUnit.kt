package com.ralsavo.unit.init

import android.content.Context
import com.ralsavo.component.env.AppEnv
import com.ralsavo.unit.AppInfo
import com.ralsavo.unit.AppUnit
import sg.bigo.bigohttp.net.ContextHolder
import sg.bigo.common.AppContext

/**
 * Common application initialization.
 * Handles AppContext setup and basic app configuration.
 */
class CommonInitUnit(appInfo: AppInfo) : AppUnit(appInfo) {

    override fun initInternal() {
        // Initialize AppContext with application context
        AppContext.init(appInfo.application)

        // Initialize the HTTP library with the application context
        ContextHolder.setContext(appInfo.application)
    }

    /**
     * AppContext gets the base context here, then initInternal initializes it again with the
     * application.
     */
    override fun onAttachContext(context: Context) {
        super.onAttachContext(context)
        // Initialize AppContext early with attached base context
        AppContext.init(context)
        AppContext.setRelease(AppEnv.isAppRelease)
        // Debug is on for developer or debug builds. Test build is set only when jenkinsBuildType
        // is 3.
        AppContext.setDebug(AppEnv.isDeveloper || AppEnv.isAppDebug)
        AppContext.setTestBuild(AppEnv.jenkinsBuildType == 3)
    }

    override fun getPriority(): Int = 0
    override fun getProcessType(): Int = 1
}
