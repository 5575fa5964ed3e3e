package com.ralsavo.unit.init

import com.ralsavo.component.env.AppEnv
import com.ralsavo.util.RegionUtils
import sg.bigo.httplogin.consts.ClientSubtype
import sg.bigo.httplogin.proto.ClientInfo

internal class HttpLoginClientInfo(private val unit: LoginUnit) : () -> ClientInfo {

    /**
     * Builds a new value on each call, so device, version, country and IP are read then.
     */
    override fun invoke(): ClientInfo =
        ClientInfo(
            AppEnv.getDeviceIdDefault(),
            1,
            AppEnv.appVersionCode2,
            if (AppEnv.isAppRelease) ClientSubtype.Alpha.value else ClientSubtype.Production.value,
            RegionUtils.getCountryCode(unit.appInfo.application),
            AppEnv.getClientIp().ip
        )
}
