/*
 * Writes one debug line of AppEnv build flags and versions plus channel, hdid and device id;
 * logEnvInfoInBackground runs it as a background task.
 */
package com.ralsavo.component.env

import com.ralsavo.util.SLog
import com.yy.hiidostatis.inner.util.hdid.HdidHelper
import sg.bigo.common.AppInfo
import sg.bigo.common.AppContext

internal object AppEnvLogTask : Runnable {
    override fun run() = with(AppEnv) {
        // getDeviceId(true) here fetches and caches the id if still blank, so deviceIdDefault
        // returns it afterwards.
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
                "hdid:${HdidHelper.getHdid(AppContext.getContext())}, " +
                "deviceId:${getDeviceId(true)}"
        )
    }
}
