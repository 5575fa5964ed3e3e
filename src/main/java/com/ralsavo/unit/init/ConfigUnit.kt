/*
 * Init unit that passes the application to ConfigManager.init, with priority 0 and process type 1.
 * WebViewUnit names this class in getProvidedClasses.
 */
package com.ralsavo.unit.init

import com.ralsavo.component.config.ConfigManager
import com.ralsavo.unit.AppInfo
import com.ralsavo.unit.AppUnit

/**
 * Application-init unit: Config Unit.
 */
class ConfigUnit(appInfo: AppInfo) : AppUnit(appInfo) {

    override fun initInternal() {
        ConfigManager.init(appInfo.application)
    }

    override fun getPriority(): Int = 0

    override fun getProcessType(): Int = 1
}
