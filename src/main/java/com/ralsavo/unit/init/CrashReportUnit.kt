/*
 * Sets up crash reporting at startup: it registers the upload file service, configures and starts
 * the crash SDK and ReportManager, and uploads the log left by an earlier crash. onBeforeCreate
 * records the elapsed-realtime start that the SDK builder gets through setTime, so it has to run
 * before initInternal or the time stays 0. buildCrashExtras runs at crash time through
 * CrashReportCallback. It gathers diagnostics by crash type and sets AppPrefs.isNeedUploadLog. A
 * later initInternal reads that flag and uploads the log at most once per 60 seconds, and
 * UploadLogCallback clears the flag on success.
 */
package com.ralsavo.unit.init

import android.content.Context
import android.os.SystemClock
import android.text.TextUtils
import android.view.WindowManager
import com.facebook.drawee.backends.pipeline.Fresco
import com.ralsavo.Constants
import com.ralsavo.MainApplication
import com.ralsavo.component.config.SettingRepo
import com.ralsavo.component.env.AppEnv
import com.ralsavo.component.http.userAgent
import com.ralsavo.component.registry.CrashProtectionModule
import com.ralsavo.component.storage.sp.AppPrefs
import com.ralsavo.component.storage.sp.DevPrefs
import com.ralsavo.unit.AppInfo
import com.ralsavo.unit.AppUnit
import com.ralsavo.util.HardwareRendererSetting
import com.ralsavo.util.ProcInfoReader
import com.ralsavo.util.SystemInfoDumper
import sg.bigo.common.AppContext
import sg.bigo.common.LaunchState
import sg.bigo.core.component.ComponentRegistry
import sg.bigo.crashreporter.CrashReportHelper
import sg.bigo.crashreporter.upload.CrashConfig
import sg.bigo.framework.crash.CrashSdk
import sg.bigo.framework.report.ReportManager
import sg.bigo.framework.service.uploadfile.UploadFileService
import sg.bigo.framework.service.uploadfile.UploadFileServiceImpl
import sg.bigo.framework.service.uploadfile.manage.LogUploader
import sg.bigo.log.LogFacade
import sg.bigo.log.Logger
import java.util.HashMap
import java.util.concurrent.TimeUnit

/**
 * Crash reporting and upload management.
 * Initializes crash SDK and log uploader.
 */
class CrashReportUnit(appInfo: AppInfo) : AppUnit(appInfo) {

    /**
     * This callback is used for the log upload started at the end of initInternal.
     */
    private val uploadCallback = UploadLogCallback()

    override fun initInternal() {
        // Register the upload service; CrashInfoProvider reads its HTTP client
        ComponentRegistry.register(
            UploadFileService::class.java,
            UploadFileServiceImpl(appInfo.application, UploadParamsProvider())
        )

        val context = appInfo.application
        // Build type 3 maps to report type 3, and every other build type maps to 2.
        val reportType = if (Constants.BUILD_TYPE == 3) 3 else 2
        val crashSwitch = SettingRepo.crashSdkReportSwitch

        // startRealtime comes from onBeforeCreate and is still 0 if that has not run.
        val builder = CrashSdk.Builder(context)
            .put("SDK_VERSION", "123")
            .put("APP_ID", AppEnv.configVersion)
            .put("USER_AGENT", userAgent)
            .put("UPLOAD_URL_PREFIX", uploadUrl)
            .setTime(startRealtime)
        // The switch and report type go on the global CrashConfig before CrashSdk.init
        // below.
        CrashConfig.enabled = crashSwitch
        CrashConfig.reportType = reportType
        val configBuilder = builder.setListener(CrashReportCallback(this))

        // The payload is set before ReportManager is initialized and started.
        ReportManager.getInstance().setPayload(CrashInfoProvider())

        CrashSdk.init(configBuilder.build())
        ReportManager.getInstance().init()
        ReportManager.getInstance().start()

        // Upload recent crash log if pending
        val settingRepo = SettingRepo
        // An upload needs two things: the setting must allow log upload on crash, and an earlier
        // buildCrashExtras call must have set isNeedUploadLog.
        if (settingRepo != null && settingRepo.reportLogOnCrash() && AppPrefs.isNeedUploadLog) {
            val now = System.currentTimeMillis()
            // 60 seconds converts to 60000 ms. With lastUploadLogTs 10000 and now 75000 the gap is
            // 65000, so the upload goes ahead. At now 65000 the gap is 55000, and a gap of exactly
            // 60000 is skipped too.
            if (now - AppPrefs.lastUploadLogTs > TimeUnit.MILLISECONDS.convert(60L, TimeUnit.SECONDS)) {
                // The timestamp is stored before the upload starts, so a failed upload still
                // blocks another attempt for 60 seconds.
                AppPrefs.lastUploadLogTs = now
                // isNeedUploadLog is cleared only in UploadLogCallback.onSuccess, so after a
                // failure it stays set for the next start.
                LogUploader.Builder(4)
                    .setCallback(uploadCallback)
                    .upload()
            } else {
                Logger.info("CrashUnit", "upload log return, min interval time is 60 seconds.")
            }
        }
    }

    override fun onBeforeCreate(context: Context) {
        super.onBeforeCreate(context)
        // This is read by setTime in initInternal.
        startRealtime = SystemClock.elapsedRealtime()
    }

    override fun getPriority(): Int = 0
    override fun getProcessType(): Int = 1

    companion object {
        /**
         * Held in the companion and 0 until onBeforeCreate runs.
         */
        private var startRealtime: Long = 0L
        /**
         * Where crash reports go: the crash server, or in env 3 the debug crash upload URL of
         * DevPrefs (empty when none is stored).
         */
        private val uploadUrl: String
            get() = if (AppEnv.getEnvType() == 3) {
                // A null stored value becomes an empty string.
                DevPrefs.debugCrashUploadUrl.value ?: ""
            } else {
                "https://crash.reports.example:8000/logs/upload_log.php?"
            }

        /**
         * Called at crash time with the SDK's crash type: type 0 gathers Java crash diagnostics
         * and type 2 handles native crashes. Every type then adds trimMemLevel and marks the log
         * for upload. For example, an OutOfMemoryError thrown from image pipeline code before
         * launch finishes reports boot failure 3. It then fills the image cache sizes, fd counts,
         * thread and VM figures, plus trimMemLevel.
         */
        @JvmStatic
        fun buildCrashExtras(type: Int, throwable: Throwable?): Map<String, String> {
            val extras = HashMap<String, String>()

            if (type == 0) { // JAVA_CRASH
                // Boot failure 3 is reported only while launch is not finished.
                if (!LaunchState.isFinished()) {
                    PerformanceMonitorUnit.reportBootFailure(3)
                }

                // Set when the stack trace has a frame from the hardware or threaded renderer; the
                // renderer setting is then saved through HardwareRendererSetting.
                var hardwareRendererCrash = false
                if (throwable != null) {
                    val trace = CrashReportHelper.getStackTraceString(throwable.stackTrace)
                    if (!TextUtils.isEmpty(trace)) {
                        hardwareRendererCrash = trace.contains("at android.view.HardwareRenderer") ||
                                trace.contains("at android.view.ThreadedRenderer")
                    }
                }
                if (hardwareRendererCrash) {
                    HardwareRendererSetting.saveHardwareRendererEnabled(AppContext.getContext())
                }

                // A BadTokenException is tagged with CrashProtectionModule's bad token message
                // constant.
                if (throwable is WindowManager.BadTokenException) {
                    extras.put("window_hook_err", CrashProtectionModule.ERROR_MSG_BAD_TOKEN)
                }

                // OutOfMemoryError is the only case that gathers memory and file descriptor
                // figures.
                val isOom = throwable is OutOfMemoryError
                if (isOom) {
                    var fresco = false
                    if (throwable != null) {
                        val trace = CrashReportHelper.getStackTraceString(throwable.stackTrace)
                        if (!TextUtils.isEmpty(trace)) {
                            fresco = trace.contains("com.facebook.imagepipeline")
                        }
                    }
                    // Image cache sizes are added only when the trace passes through the image
                    // pipeline, written as decimal byte counts.
                    if (fresco) {
                        val factory = Fresco.getImagePipelineFactory()
                        val memCache = factory.bitmapCountingMemoryCache
                        extras.put("image_all_memory", "" + memCache.sizeInBytes)
                        extras.put("image_memory_used", "" + memCache.inUseSizeInBytes)
                        extras.put("image_evict_memory", "" + memCache.evictionQueueSizeInBytes)
                    }
                }

                if (isOom) {
                    val maxFd = ProcInfoReader.readMaxOpenFiles()
                    // Missing values from ProcInfoReader are stored as empty strings, so these
                    // keys are always present for an OOM. process_status_error appears only when
                    // the status reader returns an error.
                    extras.put("max_fd", maxFd ?: "")

                    val statusInfo = ProcInfoReader.readProcessStatus()
                    extras.put("thread_num", statusInfo.threadNum ?: "")
                    extras.put("VmPeak", statusInfo.vmPeak ?: "")
                    extras.put("VmSize", statusInfo.vmSize ?: "")
                    statusInfo.error?.let { extras.put("process_status_error", it) }

                    val currentFd = ProcInfoReader.countOpenFiles()
                    extras.put("cur_fd_num", currentFd)

                    val primaryAbi = ProcInfoReader.readPrimaryCpuAbi(AppContext.getContext())
                    extras.put("cur_runtime_abi", primaryAbi ?: "")
                }

                // A RuntimeException whose message contains the bug tracker link checked below
                // triggers dumps of processes and WebView locks.
                var webViewMutexCrash = false
                if (throwable is RuntimeException) {
                    val msg = throwable.message
                    if (msg != null && msg.contains("https://crbug.com/558377")) {
                        webViewMutexCrash = true
                    }
                }
                if (webViewMutexCrash) {
                    SystemInfoDumper.dumpProcesses()
                    SystemInfoDumper.dumpWebViewLocks()
                }
            } else if (type == 2) { // NATIVE_CRASH
                // Boot failure 4 marks a native crash that happened before launch finished.
                if (!LaunchState.isFinished()) {
                    PerformanceMonitorUnit.reportBootFailure(4)
                }
                Logger.error("CrashUnit", "native crash detected")
                // This flushes the buffered log so that the error line above is written out.
                LogFacade.flush()
                // Stores the native crash time in AppPrefs as wall-clock milliseconds.
                AppPrefs.updateLastJniCrashTime(System.currentTimeMillis())
                LogFacade.debug("Breakpad", "will dump data to file")
            }

            // Every crash type, including types other than 0 and 2, reaches this point and marks
            // the log for upload on a later initInternal.
            val trimLevel = MainApplication.getLastTrimLevel()
            extras.put("trimMemLevel", trimLevel.toString())
            AppPrefs.isNeedUploadLog = true
            return extras
        }
    }
}
