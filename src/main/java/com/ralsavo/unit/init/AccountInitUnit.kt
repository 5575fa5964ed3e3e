package com.ralsavo.unit.init

import com.ralsavo.component.account.AccountManager
import com.ralsavo.unit.AppInfo
import com.ralsavo.unit.AppUnit

/**
 * Account system initialization.
 */
class AccountInitUnit(appInfo: AppInfo) : AppUnit(appInfo) {

    /**
     * CrashInfoProvider reads the token of AccountManager's user data for uploads.
     */
    override fun initInternal() {
        AccountManager.init()
    }

    override fun getPriority(): Int = 0
    override fun getProcessType(): Int = 1
}
