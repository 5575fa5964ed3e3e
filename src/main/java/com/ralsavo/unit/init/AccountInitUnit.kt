package com.ralsavo.unit.init

import com.ralsavo.component.account.AccountManager2
import com.ralsavo.unit.AppInfo
import com.ralsavo.unit.AppUnit

/**
 * Account system initialization.
 */
class AccountInitUnit(appInfo: AppInfo) : AppUnit(appInfo) {

    /**
     * CrashInfoProvider reads the token of AccountManager2's user data for uploads.
     */
    override fun initInternal() {
        AccountManager2.init()
    }

    override fun getPriority(): Int = 0
    override fun getProcessType(): Int = 1
}
