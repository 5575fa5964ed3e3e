/*
 * Initializes the anti SDK with the application and then tags its shared instance with the app's
 * distribution channel.
 */
package com.ralsavo.unit.init

import com.ralsavo.unit.AppInfo
import com.ralsavo.unit.AppUnit
import com.ralsavo.util.ChannelUtils
import sg.bigo.sdk.antisdk.AntiApi

/**
 * Anti-SDK initialization.
 */
class AntiSdkUnit(appInfo: AppInfo) : AppUnit(appInfo) {

    override fun initInternal() {
        val context = appInfo.application
        AntiApi.init(context)

        // The channel is set only after init, on the instance that AntiApi.getInstance returns.
        val antiApi = AntiApi.getInstance()
        antiApi.setChannel(ChannelUtils.getChannel())
    }

    override fun getPriority(): Int = 0
    override fun getProcessType(): Int = 0
}
