/*
 * Initialises NervController in processes of type 3. It parses the nerv JSON from SettingRepo into
 * NervRemoteConfig, derives cache, storage and connection-pool limits, and passes them to init
 * with the daemon looper and the current uid. It then wires the live inputs: LiveData observers on
 * the main thread, a settings listener that re-applies the AB filter map, lifecycle callbacks that
 * toggle logging, network status and statistics hooks, and a background NervInfoReporter.
 */
package com.ralsavo.unit.init

import com.bigo.common.settings.BigoSettings
import com.ralsavo.component.config.SettingRepo
import com.ralsavo.component.env.AppEnv
import com.ralsavo.component.lifecycle.AppLifecycleManager
import com.ralsavo.component.storage.StorageDir
import com.ralsavo.unit.AppInfo
import com.ralsavo.unit.AppUnit
import com.ralsavo.util.DaemonHandler
import com.ralsavo.util.GsonHelper
import com.ralsavo.util.SLog
import sg.bigo.common.StorageUtils
import sg.bigo.common.ThreadUtils
import sg.bigo.core.task.TaskSource
import sg.bigo.core.task.TaskType
import sg.bigo.log.LogFacade
import sg.bigo.nerv.ABKey
import sg.bigo.nerv.ChanType
import sg.bigo.nerv.ConnectionPoolConfig
import sg.bigo.nerv.NervController

class NervUnit(appInfo: AppInfo) : AppUnit(appInfo) {

    override fun getPriority(): Int = 0

    public override fun getProvidedClasses(): Array<Class<*>> =
        arrayOf(AccountInitUnit::class.java, ConfigUnit::class.java)

    override fun getProcessType(): Int = 3

    override fun initInternal() {
        // Release is checked first and maps to 4. Debug maps to 0, and every other build maps to
        // 1.
        val env: Byte = when {
            AppEnv.isAppRelease -> 4
            AppEnv.isAppDebug -> 0
            else -> 1
        }

        // If parsing throws, the defaults built here are kept. Keys missing from the JSON keep
        // their field defaults, and the getters replace values that are zero or below.
        var nervRemoteConfig = NervRemoteConfig()
        try {
            nervRemoteConfig = GsonHelper.getGson().fromJson(
                SettingRepo.nervConfig(),
                NervRemoteConfig::class.java
            )
        } catch (e: Exception) {
            SLog.errorFlagged(TAG, "parse nervRemoteConfig fail", e)
        }

        val logToFile = !AppEnv.isAppRelease
        val consoleLog = AppEnv.isAppDebug
        // On storage of at most 8 GiB, the cache limit is scaled by the ratio. With the defaults,
        // 0.5 × 52428800 gives 26214400 bytes; larger storage gets the full 52428800.
        val maxCacheThreshold = if (bytesToGb(StorageUtils.getTotalExternalStorage()) <= 8.0) {
            (nervRemoteConfig.getRatio() * nervRemoteConfig.getMaxCacheBytes()).toLong()
        } else {
            nervRemoteConfig.getMaxCacheBytes()
        }
        val minRemainSpaceThreshold = nervRemoteConfig.getMinRemainBytes()
        val expireIntervalSec = nervRemoteConfig.getExpireIntervalSec()
        // If the cache directory is unavailable, the path passed to init is null.
        val workPathReal = StorageDir.ofCache(appInfo.application, "nerv-cache").dir?.absolutePath
        // Only the DOWNLOAD channel gets a pool config, which defaults to 5, 90 and 10.
        val connectionPoolConfigs = HashMap<ChanType, ConnectionPoolConfig>()
        connectionPoolConfigs[ChanType.DOWNLOAD] = ConnectionPoolConfig(
            nervRemoteConfig.getMaxConnections(),
            nervRemoteConfig.getIdleTimeoutSec(),
            nervRemoteConfig.getKeepAliveCount()
        )

        SLog.infoFlagged(
            TAG,
            "init. logToFile=$logToFile, consoleLog=$consoleLog, " +
                "maxCacheThreshold=$maxCacheThreshold, " +
                "minRemainSpaceThreshold=$minRemainSpaceThreshold, " +
                "expireIntervalSec=$expireIntervalSec, " +
                "workPathReal=$workPathReal, uploadVersion=2, " +
                "connectionPoolConfigs=$connectionPoolConfigs"
        )

        NervController.getInstance().init(
            appInfo.application,
            DaemonHandler.getDaemonHandler().looper,
            AppEnv.getUid(),
            env,
            logToFile,
            NervLogSink,
            consoleLog,
            maxCacheThreshold,
            minRemainSpaceThreshold,
            expireIntervalSec,
            workPathReal,
            connectionPoolConfigs
        )
        NervController.getInstance().destroy()

        // LiveData.observeForever must be called on the main thread, so registration is posted
        // there.
        ThreadUtils.runOnMainThread(ObserverRegistration)
        BigoSettings.registerListener(SettingsListener(this), true)
        // The filters are applied once here. After that, SettingsListener re-applies them through
        // refreshNervSettings whenever the settings change.
        applyNervFilters()

        AppLifecycleManager.addListener(LifecycleCallbacks())
        NervController.getInstance().setNetworkStatus(NervNetworkStatus())
        // This sets the initial log state. LifecycleCallbacks updates it on each later foreground
        // or background transition.
        NervController.getInstance().setLogEnabled(AppLifecycleManager.isInForeground)
        NervController.getInstance().setStatManager(NervStatisticReporter)
        NervController.getInstance().destroy()

        TaskSource.getInstance().submit(TaskType.BACKGROUND, NervInfoReporter)
    }

    companion object {

        private const val TAG = "NervUnit"

        @JvmStatic
        fun refreshNervSettings() {
            applyNervFilters()
        }

        private fun applyNervFilters() {
            val map = HashMap<ABKey, String>()
            // Each call builds a fresh map holding all three keys and hands the whole map to
            // setAbConfig.
            map[ABKey.FILTER_CONF] = SettingRepo.nervFilterConf()
            map[ABKey.CHUNKLINK_CONF2] = SettingRepo.nervChunklinkConf()
            map[ABKey.IDENTIYY_CONF] = SettingRepo.nervIdentiyyConf()
            NervController.getInstance().setAbConfig(map)
        }

        /** Bytes → GiB, 2-dp HALF_UP. Used to compare against the 8 GiB threshold. */
        private fun bytesToGb(bytes: Long): Double = try {
            // The byte count is divided by 1073741824 at two decimal places with HALF_UP rounding.
            // For example, 8594128896 bytes gives 8.0039, which rounds to 8.00 and still counts as
            // at most 8.
            val bd = java.math.BigDecimal.valueOf(bytes)
                .divide(
                    java.math.BigDecimal.valueOf(1024.0 * 1024.0 * 1024.0),
                    2,
                    java.math.RoundingMode.HALF_UP
                )
            bd.toDouble()
        } catch (e: ArithmeticException) {
            LogFacade.errorWithThrowable(TAG, "getSizeByGB byteSize = $bytes", e)
            // If the division fails, plain double division gives an unrounded result.
            bytes.toDouble() / (1024.0 * 1024.0 * 1024.0)
        }
    }
}
