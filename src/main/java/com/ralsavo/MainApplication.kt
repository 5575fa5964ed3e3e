/*
 * Application that drives the UnitManager through startup. attachBaseContext runs first: it sets
 * AppContext and mAppInfo, calls attachAll, records the boot time, then calls detachAll after
 * super. onCreate then calls runInit and starts an OkHttp request to the base URL.
 */
package com.ralsavo

import android.content.Context
import android.os.SystemClock
import com.ralsavo.base.BaseApplication
import com.ralsavo.component.env.AppEnv
import com.ralsavo.process.KGlobals
import com.ralsavo.unit.AppInfo
import com.ralsavo.unit.init.PerformanceMonitorUnit
import com.ralsavo.util.SLog
import okhttp3.OkHttpClient
import okhttp3.Request
import sg.bigo.common.AppContext

class MainApplication : BaseApplication() {

    companion object {
        // Level passed to the most recent onTrimMemory call.
        private var lastTrimLevel: Int = -1

        @JvmStatic
        fun getLastTrimLevel(): Int {
            return lastTrimLevel
        }
    }

    private lateinit var mAppInfo: AppInfo
    private var startTime: Long = 0L

    override fun onCreate() {
        super.onCreate()

        _appContainer.runInit()
        AppEnv.logEnvInfoInBackground()
        // Requests the base URL in advance; the result is only logged.
        OkHttpClient().newCall(
            Request.Builder()
                .url(AppEnv.getBaseUrl())
                .build()
        ).enqueue(PreloadWebCallback())
        KGlobals.init(this)

        SLog.dumpDebug("MainApplication", "onCreate")
    }

    /**
     * Created on first use in attachBaseContext; mAppInfo must be assigned before then, or the
     * lateinit read throws.
     */
    private val _appContainer: UnitManager by lazy { UnitManager(mAppInfo) }

    override fun attachBaseContext(base: Context) {
        AppContext.init(base)
        mAppInfo = AppInfo(this)

        // 在Application.attachBaseContext阶段，前期初始化需要优先执行的动作
        _appContainer.attachAll(base)

        // Records the cold start time of the app.
        startTime = SystemClock.elapsedRealtime()
        PerformanceMonitorUnit.setBootTimestamp(startTime)

        super.attachBaseContext(base)

        _appContainer.detachAll(base)
    }

    override fun onTrimMemory(level: Int) {
        // Stored before passing the call on, so getLastTrimLevel sees it.
        lastTrimLevel = level
        super.onTrimMemory(level)

        _appContainer.iterateUnits()
    }
}
