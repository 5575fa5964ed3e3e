/*
 * Init unit that configures and starts the AppsFlyer SDK. initInternal first initialises
 * StatisManager and debug logging. For any channel other than "official", it reads Walle channel
 * values to save a pre-install name, set pre-install attribution and maybe an out-of-store name.
 * It then initialises the SDK with an AppsFlyerConversionHandler, queues AppsFlyerTrackingTask as
 * WORK, and logs the AppsFlyer UID next to the device ID. When init is skipped, only StatisManager
 * is initialised.
 */
package com.ralsavo.unit.init

import android.content.Context
import android.text.TextUtils
import com.appsflyer.AppsFlyerLib
import com.meituan.android.walle.WalleChannelReader
import com.ralsavo.component.env.AppEnv
import com.ralsavo.component.stat.StatisManager
import com.ralsavo.unit.AppInfo
import com.ralsavo.unit.AppUnit
import com.ralsavo.util.ChannelUtils
import sg.bigo.core.task.TaskSource
import sg.bigo.core.task.TaskType
import sg.bigo.log.LogFacade

class AppsFlyerUnit(appInfo: AppInfo) : AppUnit(appInfo) {

    override fun getPriority(): Int {
        return 0
    }

    override fun getProcessType(): Int {
        return 1
    }

    public override fun initInternal() {
        StatisManager.init()
        val app = appInfo.application
        AppsFlyerLib.getInstance().setDebugLog(AppEnv.isAppDebug)
        val channel = ChannelUtils.getChannel()
        if ("official" != channel) {
            val walleChannelName = app?.let { WalleChannelReader.get(it, "pre_install") }
            // A value that is empty, or is the word "null" in any letter case, is treated as
            // absent.
            if (!TextUtils.isEmpty(walleChannelName) &&
                !"null".equals(walleChannelName, true)
            ) {
                val sp = app.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE)
                sp.edit().putString("preInstallName", walleChannelName).apply()
            }
            // With a usable siteid, the channel and site are passed; otherwise only the channel
            // is. Either way, every non-official channel gets pre-install attribution.
            val sitePreInstall = app?.let { WalleChannelReader.get(it, "siteid") }
            if (!TextUtils.isEmpty(sitePreInstall) &&
                !"null".equals(sitePreInstall, true)
            ) {
                AppsFlyerLib.getInstance().setPreinstallAttribution(channel, null, sitePreInstall)
            } else {
                AppsFlyerLib.getInstance().setPreinstallAttribution(channel, null, null)
            }
            val afStore = app?.let { WalleChannelReader.get(it, "af_store") }
            if (!TextUtils.isEmpty(afStore) && !"null".equals(afStore, true)) {
                AppsFlyerLib.getInstance().setOutOfStore(afStore)
            }
        }
        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", AppsFlyerConversionHandler(),
            app as Context
        )
        // Tracking starts on a worker task after init has been called here, not inline on this
        // thread.
        TaskSource.getInstance().execute(TaskType.WORK, AppsFlyerTrackingTask(this))
        val uid = AppsFlyerLib.getInstance().getAppsFlyerUID(app as Context).toString()
        val deviceId = AppEnv.deviceIdDefault
        LogFacade.info("log-appflyer", "appsFlyerId =" + uid + " deviceId=" + deviceId)
    }

    override fun onInitSkipped() {
        StatisManager.init()
    }
}
