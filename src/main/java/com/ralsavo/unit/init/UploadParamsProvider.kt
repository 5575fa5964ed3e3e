/*
 * Upload client info that reads uid, app ID, device ID and cookie from AppEnv on each call. The
 * cookie is token2 encoded as UTF-8 bytes, and it needs a non-null token2.
 */
package com.ralsavo.unit.init

import com.ralsavo.component.env.AppEnv
import sg.bigo.framework.service.uploadfile.ClientInfo

class UploadParamsProvider() : ClientInfo {

    override fun getUid(): Long = AppEnv.getUid()

    override fun getAppId(): Int = AppEnv.configVersion

    override fun getDeviceId(): String = AppEnv.deviceIdDefault

    override fun getCookie(): ByteArray = AppEnv.getToken2()!!.toByteArray(Charsets.UTF_8)
}
