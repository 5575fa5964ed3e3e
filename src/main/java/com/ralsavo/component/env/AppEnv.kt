/*
 * Exposes build flags, app and device identity, and per-environment backend URLs. Each URL getter
 * calls getEnvType on every read, so a changed dev preference takes effect on the next read. Env 3
 * reads overrides from DevPrefs with per-URL fallbacks. App identity values are lazy and cached
 * after first read, while the device id is cached only once getDeviceId(true) fills it.
 */
package com.ralsavo.component.env

import com.ralsavo.BuildConfig
import com.ralsavo.R
import com.ralsavo.component.account.AccountManager2
import com.ralsavo.component.clientip.api.ClientIpRepoProxy
import com.ralsavo.component.clientip.api.Ipv4
import com.ralsavo.component.config.SettingRepo
import com.ralsavo.component.device.DeviceIdUtils
import com.ralsavo.component.storage.sp.DevPrefs
import sg.bigo.common.AppInfo
import sg.bigo.common.AppContext
import sg.bigo.core.task.TaskSource
import sg.bigo.core.task.TaskType

/**
 * Build and environment facts and the backend URLs of the chosen env type.
 */
object AppEnv {

    @JvmField
    val isAppDebug = BuildConfig.DEBUG

    @JvmField
    val jenkinsBuildType = BuildConfig.JENKINS_BUILD_TYPE

    @JvmField
    val jenkinsBuildId = BuildConfig.BUILD_ID

    @JvmField
    val logLevel = BuildConfig.LOG_LEVEL

    /**
     * True for build types 1, 2 and 3; any other value, such as 0, counts as not a release.
     */
    @JvmField
    val isAppRelease = jenkinsBuildType == 1 ||

        jenkinsBuildType == 3 || jenkinsBuildType == 2

    /**
     * Build type 2 or higher; types 2 and 3 therefore count as both release and developer builds.
     */
    @JvmField
    val isDeveloper = jenkinsBuildType >= 2

    val appPackageName by lazy { AppInfo.getPackageName2() }

    val appVersionCode by lazy { AppInfo.getVersionCode() }

    val appVersionName by lazy { AppInfo.getVersionName() }

    val appName by lazy { AppContext.getContext().resources.getString(R.string.app_name) }

    private var deviceId = ""

    /**
     * Never triggers a fetch, so it returns blank until some call to getDeviceId(true) has run.
     */
    val deviceIdDefault get() = getDeviceId(false)

    @JvmField
    var configVersion = 86


    fun getDeviceId(fetchIfNeed: Boolean): String {
        // Fetches only when asked and nothing is cached yet; a blank fetch result is kept and
        // retried on the next fetching call.
        if (fetchIfNeed && deviceId.isBlank()) {
            deviceId = DeviceIdUtils.getDeviceId(AppContext.getContext())
        }
        return deviceId
    }

    fun getUid() = AccountManager2.getUid()

    fun getToken2() = AccountManager2.getUserData().getToken().getToken()

    // 0 release, 1 test server, 2 mock api, 3 debug overrides from DevPrefs, 4 gray
    fun getEnvType(): Int {

        // A dev preference value, when present, overrides the build's ENV; for example, a stored 3
        // makes every getter below take its debug branch even in a build whose ENV is 0.
        return DevPrefs.apiEnv.value?.toInt() ?: BuildConfig.ENV
    }

    fun getClientIp(): Ipv4 {
        // debug
        if (getEnvType() == 3) {
            // A debug IP is used only when set and parseable; otherwise control falls through to
            // the observed client IP, or Ipv4.ZERO if none.
            DevPrefs.debugClientIp.value?.let { ip ->
                Ipv4.parse(ip)?.let { return it }
            }
        }

        return ClientIpRepoProxy.ipLiveData.value ?: Ipv4.ZERO
    }

    /**
     * Runs the log task off the calling thread; the task also fills the cached device id.
     */
    fun logEnvInfoInBackground() {
        TaskSource.getInstance().execute(TaskType.BACKGROUND, AppEnvLogTask)
    }


    // -----------特殊部分-----------------------

    fun getLoginUrl(): String = when (getEnvType()) {
            // Env 2 has no branch here and falls to else, so it logs in against the same host as
            // env 0.
            0 -> "https://https-api.karaoke.example/login/api"
            1 -> "http://203.0.113.21:1443/login/api"
            // In env 3 an unset debug URL yields an empty string, not a fallback host.
            3 -> DevPrefs.debugLoginFrontUrl.value ?: ""
            4 -> "https://gray-https-api.streamco.example/login/api"
            else -> "https://https-api.karaoke.example/login/api"
        }

    fun getKsingUrl(): String = when (getEnvType()) {
            2 -> "https://mock-api.devtools.example/mock/2710"
            1 -> "http://203.0.113.21:1443/ksing"
            // Unlike login, env 3 falls back to the env 0 host when the debug URL is unset.
            3 -> DevPrefs.debugBackendBaseUrl.value ?: "https://https-api.karaoke.example/ksing"
            4 -> "https://gray-https-api.streamco.example/ksing"
            0 -> "https://https-api.karaoke.example/ksing"
            else -> "https://https-api.karaoke.example/ksing"
        }

    val shareUrl: String
        get() = when (getEnvType()) {
            // Env 0 and unknown envs take the share URL from SettingRepo rather than a fixed host.
            0 -> SettingRepo.shareUrl
            1, 2 -> "https://test-web.msgapp.example/ksong/external/play?"
            3 -> DevPrefs.debugShareBaseUrl.value ?: SettingRepo.shareUrl
            4 -> "https://gray-m.msgapp.example/ksong/external/play?"
            else -> SettingRepo.shareUrl
        }

    val policyUrl: String
        get() = when (getEnvType()) {
            // Policy, upload and protocol URLs have no debug override: envs 1, 2 and 3 all use the
            // test web host.
            0 -> "https://web.karaoke.example/ksong/external/policy"
            4 -> "https://gray-m.msgapp.example/ksong/external/policy"
            else -> "https://test-web.msgapp.example/ksong/external/policy"
        }

    val uploadUrl: String
        get() = when (getEnvType()) {
            0 -> "https://web.karaoke.example/ksong/external/upload"
            4 -> "https://gray-m.msgapp.example/ksong/external/upload"
            else -> "https://test-web.msgapp.example/ksong/external/upload"
        }

    val protocolUrl: String
        get() = when (getEnvType()) {
            0 -> "https://web.karaoke.example/ksong/external/protocol"
            4 -> "https://gray-m.msgapp.example/ksong/external/protocol"
            else -> "https://test-web.msgapp.example/ksong/external/protocol"
        }

    val wsUrl: String
        get() = when (getEnvType()) {
            // Env 0 and the else branch use the same host, so env 2 uses it too; env 3 reads the debug URL.
            0 -> "wss://wss-api.karaoke.example/sing_as"
            4 -> "wss://gray-ws.chatco.example/bles_as/sign"
            1 -> "ws://203.0.113.21:1443/bles_as/sign"
            3 -> DevPrefs.debugWsUrl.value ?: ""
            else -> "wss://wss-api.karaoke.example/sing_as"
        }

    fun getWebTokenUrl(): String = when (getEnvType()) {
            // Unlike REGISTER_URL, unknown envs here go to the test server, not production; env 3 reads the debug URL.
            0 -> "https://https-api.karaoke.example/login/token/app-get-web-token"
            1 -> "http://203.0.113.21:1443/login/token/app-get-web-token"
            3 -> DevPrefs.debugWebTokenUrl.value ?: ""
            4 -> "https://gray-https-api.streamco.example/login/token/app-get-web-token"
            else -> "http://203.0.113.21:1443/login/token/app-get-web-token"
        }

    val rankingUrl: String
        get() = when (getEnvType()) {
            // Only env 0 reads SettingRepo; branch 1 matches else, so envs 1, 2 and 3 share the
            // test page.
            0 -> SettingRepo.rankingUrl
            1 -> "https://test-web.msgapp.example/ksong/external/flower"
            4 -> "https://gray-m.msgapp.example/ksong/external/flower"
            else -> "https://test-web.msgapp.example/ksong/external/flower"
        }

    val stageUrl: String
        get() = when (getEnvType()) {
            0 -> "https://web.karaoke.example/ksong/external/stage?type=index"
            1 -> "https://test-web.msgapp.example/ksong/external/stage?type=index"
            4 -> "https://gray-m.msgapp.example/ksong/external/stage?type=index"
            else -> "https://test-web.msgapp.example/ksong/external/stage?type=index"
        }

    fun getBaseUrl(): String = when (getEnvType()) {
            0 -> "https://web.karaoke.example"
            1 -> "https://test-web.msgapp.example"
            4 -> "https://gray-m.msgapp.example"
            else -> "https://test-web.msgapp.example"
        }
}
