/*
 * Supplies HTTP login with a new ClientInfo on each call. The ClientInfo is built from AppEnv
 * device, version and client IP values, plus the country code of the unit's application. Release
 * builds get the Production subtype; all other builds get Alpha.
 */
package com.ralsavo.unit.init

import com.ralsavo.component.env.AppEnv
import com.ralsavo.util.Utils
import sg.bigo.httplogin.consts.ClientSubtype
import sg.bigo.httplogin.proto.ClientInfo

internal class HttpLoginClientInfo(private val unit: LoginUnit) : () -> ClientInfo {

    override fun invoke(): ClientInfo =
        ClientInfo(
            AppEnv.deviceIdDefault,
            1,
            AppEnv.appVersionCode,
            if (AppEnv.isAppRelease) ClientSubtype.Production.value else ClientSubtype.Alpha.value,
            Utils.getCountryCode(unit.appInfo.application),
            AppEnv.getClientIp().value
        )
}
