/*
 * Configures HttpLoginConfig once with the config version, the shared httpClientProto, the login
 * URL, a flag that is true in non-release builds, and client info bound to this unit.
 */
package com.ralsavo.unit.init

import com.ralsavo.component.env.AppEnv
import com.ralsavo.component.http.httpClientProto
import com.ralsavo.unit.AppInfo
import com.ralsavo.unit.AppUnit
import sg.bigo.httplogin.HttpLoginConfig

class LoginUnit(appInfo: AppInfo) : AppUnit(appInfo) {

    override fun getPriority(): Int = 0

    override fun getProcessType(): Int = 1

    override fun initInternal() {
        HttpLoginConfig.init(
            AppEnv.configVersion,
            httpClientProto,
            AppEnv.getLoginUrl(),
            !AppEnv.isAppRelease,
            HttpLoginClientInfo(this)
        )
    }
}
