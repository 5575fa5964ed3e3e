/*
 * Starts the AAB runtime with the application, a no-op report callback and the SLog-backed logger,
 * and installs split support each time a context is attached.
 */
package com.ralsavo.unit.init

import android.content.Context
import com.ralsavo.component.env.AppEnv
import com.ralsavo.unit.AppInfo
import com.ralsavo.unit.AppUnit
import sg.bigo.mobile.android.aab.AabRuntime
import sg.bigo.mobile.android.aab.x.BigoSplitCompat

/**
 * AAB runtime initialization.
 */
class AabUnit(appInfo: AppInfo) : AppUnit(appInfo) {

    override fun initInternal() {
        // The second argument is true for any build that is not a release build.
        AabRuntime.init(
            appInfo.application,
            !AppEnv.isAppRelease,
            AabNoOpCallback(),
            AabLogger
        )
    }

    override fun onAttachContext(context: Context) {
        super.onAttachContext(context)
        BigoSplitCompat.install(context)
    }

    override fun getPriority(): Int = 0
    override fun getProcessType(): Int = 1
}
