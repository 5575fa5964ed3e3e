package com.ralsavo.component.env

import com.ralsavo.util.SLog
import com.yy.hiidostatis.inner.util.hdid.v
import sg.bigo.common.AppInfo
import sg.bigo.common.AppContext

/**
 * Calls getDeviceId(true), so running it fills the device ID cache that deviceIdDefault reads.
 */
internal object AppEnvLogTask : Runnable {
    override fun run() {
        SLog.dumpDebug(
            "AppEnv",
            "appVersionName:$appVersionName ," +
                "appVersionCode:$appVersionCode, " +
                "jenkinsBuildType:$jenkinsBuildType, " +
                "jenkinsBuildId:$jenkinsBuildId, " +
                "logLevel:$logLevel , " +
                "isAppRelease:$isAppRelease, " +
                "isAppDebug:$isAppDebug, " +
                "isDeveloper:$isDeveloper, " +
                "channel:${AppInfo.getChannel()}, " +
                "hdid:${v.z(AppContext.getContext())}, " +
                "deviceId:${getDeviceId(true)}"
        )
    }
}
