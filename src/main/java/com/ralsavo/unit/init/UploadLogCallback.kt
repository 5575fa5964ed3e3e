/*
 * Receives the result of the crash log upload started by CrashReportUnit. Success clears the
 * pending-upload flag and stamps the time, while failure only logs, so the flag stays set for a
 * later start.
 */
package com.ralsavo.unit.init

import com.ralsavo.component.storage.sp.AppPrefs
import sg.bigo.framework.service.uploadfile.manage.LogUploader
import sg.bigo.log.Logger

/**
 * Callback for LogUploader results.
 */
class UploadLogCallback : LogUploader.UploadCallback {

    override fun onSuccess(code: Int, msg: String?) {
        // Stamping the time again here restarts the 60-second window from completion.
        AppPrefs.lastUploadLogTs = System.currentTimeMillis()
        AppPrefs.isNeedUploadLog = false
        Logger.info("CrashUnit", "upload xlog success. code=$code, msg=$msg")
    }

    override fun onFailure(code: Int, msg: String?, throwable: Throwable?) {
        Logger.warnWithThrowable("CrashUnit", "upload xlog failure. code=$code, msg=$msg", throwable)
    }
}
