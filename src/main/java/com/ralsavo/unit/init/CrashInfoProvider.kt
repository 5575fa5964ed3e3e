/*
 * Supplies the crash uploader with the current uid, the account token as bytes and the HTTP client
 * of the registered upload file service.
 */
package com.ralsavo.unit.init

import com.ralsavo.component.account.AccountManager2
import com.ralsavo.component.env.AppEnv
import okhttp3.OkHttpClient
import sg.bigo.core.component.ComponentRegistry
import sg.bigo.crashreporter.upload.ReportPayload
import sg.bigo.framework.service.uploadfile.UploadFileService

/**
 * Provides the uid, token and HTTP client for crash uploads.
 */
class CrashInfoProvider : ReportPayload {

    override fun getUid(): Long = AppEnv.getUid()

    /**
     * toByteArray uses Kotlin's default UTF-8 charset.
     */
    override fun getTokenBytes(): ByteArray = AccountManager2.getUserData().getToken().getToken().toByteArray()

    /**
     * This depends on CrashReportUnit having already registered UploadFileService in
     * ComponentRegistry.
     */
    override fun getHttpClient(): OkHttpClient {
        val service = ComponentRegistry.get(UploadFileService::class.java)
        return service.uploadFileHtppClient
    }
}
