package com.ralsavo.unit.init

import com.ralsavo.component.env.AppEnv
import com.ralsavo.unit.AppInfo
import com.ralsavo.unit.AppUnit
import sg.bigo.common.AppContext
import sg.bigo.sdk.exchangekey.SdkConfig
import sg.bigo.sdk.exchangekey.SignUtil

/**
 * Key exchange / security initialization.
 * Configures the key exchange SDK with callback and environment info.
 */
class ExchangeKeyUnit(appInfo: AppInfo) : AppUnit(appInfo) {

    /**
     * Configured in initialize after super, not in initInternal. The context is set before
     * configure, and the test signing environment applies only when getEnvType returns 1.
     */
    override fun initialize() {
        super.initialize()
        SdkConfig.setAppContext(AppContext.getContext())
        SdkConfig.configure(ExchangeKeyCallback, AppEnv.configVersion, AppEnv.appVersionCode)
        if (AppEnv.getEnvType() == 1) {
            SignUtil.setTestEnv()
        }
    }

    override fun initInternal() {
        // No additional initialization needed beyond configure()
    }

    override fun getPriority(): Int = 0
    override fun getProcessType(): Int = 1
}
