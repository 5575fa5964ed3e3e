/*
 * Fetches remote settings through a settings library and applies them to other app components.
 * init configures the library with test and release endpoints and a 30-minute auto update. It sets
 * SettingsFetcher as the request service, which calls back into fetchSettings and doRequest;
 * doRequest posts a JSON device profile and decodes the reply. After each update,
 * SettingsUpdateListener calls refreshSettings. That method stamps lastUpdateTime, hands the
 * exposed list to AbFlagsReporter, and posts the IP URL set and the web token whitelist to their
 * holders. init also schedules one immediate fetch and registers ActivityConfigRefresher for the
 * hourly refresh on backgrounding.
 */
package com.ralsavo.component.config

import android.content.Context
import android.os.Build
import android.preference.PreferenceManager
import com.bigo.common.settings.SettingsConfig
import com.bigo.common.settings.SettingsManager
import com.bigo.common.settings.api.SettingsData
import com.bigo.common.settings.api.exposed.ExposedManager
import com.ralsavo.component.env.AppEnv
import com.ralsavo.component.http.HostReplaceHelper
import com.ralsavo.component.lifecycle.AppLifecycleManager
import com.ralsavo.component.storage.sp.DevPrefs
import com.ralsavo.component.storage.sp.LaunchPrefs
import com.ralsavo.localtion.LocationCache
import com.ralsavo.unit.init.NetUnit
import com.ralsavo.util.ChannelUtils
import com.ralsavo.util.DeviceInfo
import com.ralsavo.util.GsonHelper
import com.ralsavo.util.Utils
import com.ralsavo.util.SLog
import com.yy.hiidostatis.inner.util.hdid.HdidHelper
import okhttp3.MediaType
import okhttp3.RequestBody
import sg.bigo.common.AppInfo
import sg.bigo.common.AppContext
import sg.bigo.common.ThreadUtils
import sg.bigo.common.ToastUtils
import sg.bigo.core.task.TaskSource
import sg.bigo.core.task.TaskType
import sg.bigo.httplogin.ext.RequestIdGenerator
import sg.bigo.log.LogFacade
import sg.bigo.log.Logger
import sg.bigo.sdk.blivestat.utils.CommonInfoUtil
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref

object ConfigManager {

    private const val TAG = "ConfigManager"

    private val JSON_MEDIA_TYPE = MediaType.parse("application/json")

    /**
     * Set only by refreshSettings and read by ActivityConfigRefresher to rate-limit background
     * refreshes.
     */
    var lastUpdateTime: Long = 0L
        private set

    /**
     * Read from DevPrefs on every access; buildRequestBody sends "config" when it is null or
     * empty.
     */
    private val groupNameId: String?
        get() {
            return DevPrefs.settingsGroupName.value
        }

    /**
     * Entry point for SettingsFetcher. It returns whatever doRequest produces, including an empty
     * SettingsData when the fetch fails.
     */
    fun fetchSettings(url: String): SettingsData {
        return doRequest(url)
    }

    fun init(context: Context) {
        LogFacade.debug(TAG, "init() called  with: context = [$context]")

        val configBuilder = SettingsConfig.RequestConfig()
        // Only non-release builds can select the test endpoint, and only when the dev switch holds
        // exactly "1"; release builds never set isTestEnv.
        configBuilder.isTestEnv = if (!AppEnv.isAppRelease) {
            "1" == DevPrefs.settingsEnvSwitch.value

        } else {
            false
        }
        configBuilder.testUrl = "https://gray-web-gateway.example/abconfig/config/getIncrementConfigs"
        configBuilder.releaseUrl = "https://config-api.example/abconfig/config/getIncrementConfigs"
        // Env 3 (debug overrides) fetches from the debug settings URL, whichever of the two is chosen.
        if (AppEnv.getEnvType() == 3) {
            configBuilder.testUrl = DevPrefs.debugSettingsUrl.value ?: ""
            configBuilder.releaseUrl = configBuilder.testUrl
        }

        // Every request the library makes, timed or manual, goes to SettingsFetcher and so ends in
        // doRequest.
        SettingsManager.init(
            SettingsConfig.Builder().context(context)
                .requestConfig(
                    configBuilder
                ).autoUpdate().updateInterval(TimeUnit.MINUTES.toMillis(30)).requestService(SettingsFetcher).build()
        )

        // New values reach refreshSettings through this listener.
        SettingsManager.registerListener(SettingsUpdateListener, false)

        // Fetches once right away on a background thread instead of waiting for the first
        // 30-minute tick.
        TaskSource.getInstance().execute(TaskType.BACKGROUND, UpdateConfigTask)
        AppLifecycleManager.addListener(ActivityConfigRefresher())
        //打点SDK配置
        val exposedManager = ExposedManager.getInstance(AppContext.getContext())
        val exposedList = exposedManager.getExposedList()
        // Reports the exposed list at startup; refreshSettings reports it again after each update.
        AbFlagsReporter.getInstance().setAbFlags(exposedList)
        // Both keys default to "true" only when absent, so a value already stored, such as
        // "false", is kept.
        if (!AppEnv.isAppRelease) {

            if (!PreferenceManager.getDefaultSharedPreferences(AppContext.getContext())
                    .contains("enable_nerv_for_play")
            ) {
                PreferenceManager.getDefaultSharedPreferences(AppContext.getContext()).edit()
                    .putString("enable_nerv_for_play", "true").apply()
            }
            if (!PreferenceManager.getDefaultSharedPreferences(AppContext.getContext())
                    .contains("enable_nerv_for_resource_download")
            ) {
                PreferenceManager.getDefaultSharedPreferences(AppContext.getContext()).edit()
                    .putString("enable_nerv_for_resource_download", "true").apply()
            }
        }
    }

    /**
     * Returns nothing; new values are applied when SettingsUpdateListener calls refreshSettings.
     * Callers are UpdateConfigTask at init and ActivityConfigRefresher.
     */
    fun updateConfigImmediately() {
        LogFacade.debug(TAG, "updateConfigImmediately() called ")
        SettingsManager.updateSettings()
    }

    /**
     * Each block below is independent: a parse failure in one is logged and the later steps still
     * run.
     */
    fun refreshSettings() {
        if (AppEnv.isAppDebug) {
            ToastUtils.showToast("更新Settings成功")
        }
        // Stamped before any parsing, so the hourly check counts from this update even if parsing
        // below fails.
        lastUpdateTime = System.currentTimeMillis()

        val exposedManager = ExposedManager.getInstance(AppContext.getContext())
        val exposedList = exposedManager.getExposedList()
        AbFlagsReporter.getInstance().setAbFlags(exposedList)

        //动态跟新ClientIp的接口地址
        val ipHolder = Ref.ObjectRef<Set<String>?>()
        // Starts null; ClientIpUpdater reads the holder only when it runs and returns early on
        // null.
        ipHolder.element = null
        try {

            // A JSON array such as ["a","b","a"] becomes a list, and toSet collapses it to {a, b}.
            // If the setting is null, Gson returns null and the non-null cast throws into the
            // catch, so nothing is posted.
            ipHolder.element =
                (GsonHelper.getGson().fromJson<List<String>>(SettingRepo.ipFetchUrls,
                    IpUrlListType().type
                ) as List<String>).toSet()
            ThreadUtils.post(ClientIpUpdater(ipHolder))
        } catch (e: Exception) {
            SLog.warnFlagged(TAG, "parse ipUrls fail", e)
        }

        // 动态更新 deeplink whitelist
        try {
            // On any parse failure nothing is posted, so TokenHostWhitelist keeps its previous
            // hosts.
            val whitelist: List<String> = GsonHelper.getGson().fromJson(
                SettingRepo.webTokenWhitelist,
                WebTokenWhitelistType().type
            )
            ThreadUtils.post(WebWhitelistUpdater(whitelist))
        } catch (e: Exception) {
            SLog.warnFlagged(TAG, "parse deeplink white list fail", e)
        }

        // Overwrites these four LaunchPrefs switches with the current settings on every refresh.
        LaunchPrefs.enabledMethodTrace = SettingRepo.enabledMethodTrace
        LaunchPrefs.enableFPSMonitor = SettingRepo.enabledFPS
        LaunchPrefs.enabledMemoryInfo = SettingRepo.enabledMemoryInfo
        LaunchPrefs.enabledDumpMemory = SettingRepo.enabledDumpMemory

        HostReplaceHelper.initHostReplace()

    }

    /**
     * POSTs the JSON profile to url with an empty header map. Only a successful response with a
     * body is decoded; a failed status, a missing body or any exception yields an empty
     * SettingsData.
     */
    private fun doRequest(url: String): SettingsData {
        val headers = HashMap<String, String>(1)


        val body = buildRequestBody()
        LogFacade.info(TAG, "doRequest: body = $body")
        val requestBody = RequestBody.create(JSON_MEDIA_TYPE, body)

        try {
            val response = NetUnit.httpService.execute(url, requestBody, headers)
            if (response != null && response.isSuccessful()) {
                val responseBody = response.body()
                if (responseBody != null) {
                    val result = responseBody.string()

                    // Non-release builds pretty-print with indent 4. A reply that is not a JSON
                    // object makes JSONObject throw here, and the catch turns the fetch into an
                    // empty result.
                    if (AppEnv.isAppRelease) {
                        Logger.info(TAG, "doRequest: result=$result")
                    } else {
                        Logger.info(TAG, JSONObject(result).toString(4))
                    }

                    return SettingsManager.decodeSetting(result)
                }
            }
            // Reached only when nothing was decoded, which closes an unsuccessful or body-less
            // response.
            response?.close()
        } catch (e: Exception) {
            SLog.warnFlagged(TAG, "doRequest fail", e)
        }
        return SettingsData()
    }

    /**
     * A JSONException stops filling at the failing put, and the fields added before it are still
     * returned, possibly just "{}".
     */
    private fun buildRequestBody(): String {
        val json = JSONObject()
        try {

            val locale = Utils.getLocale(AppContext.getContext())
            // Produces, for example, "pt_BR"; a null locale falls back to "en_US".
            val language = if (locale != null) {
                locale.language + "_" + locale.country
            } else {
                (Locale.US.language + "_" + Locale.US.country)
            }


            val info = LocationCache.getDeviceLocation2(AppContext.getContext())
            json.put("uid", AppEnv.getUid())
            json.put("deviceid", AppEnv.deviceIdDefault)
            // Sent as an unsigned decimal string, so an integer -1 becomes "4294967295".
            json.put("appid", AppEnv.configVersion.toUInt().toString())
            json.put("client_version", AppInfo.getVersionName())
            json.put("country", Utils.getCountryCode(AppContext.getContext()))
            json.put("platform", 1)
            json.put("keyList", JSONArray())
            json.put("language", language)
            json.put("seqid", RequestIdGenerator.nextId())
            // Without a cached location, both coordinates are sent as 0.
            json.put("lng", info?.longitude ?: 0)
            json.put("lat", info?.latitude ?: 0)

            json.put(
                "hdid", HdidHelper.getHdid(AppContext.getContext())
            )

            json.put(
                "source", 9
            )
            json.put("mcc", DeviceInfo.getSimMcc(AppContext.getContext()))
            json.put("mnc", DeviceInfo.getSimMnc(AppContext.getContext()))

            json.put(
                "channel", ChannelUtils.getChannel()
            )

            json.put("os_version", Build.VERSION.SDK_INT)
            json.put(
                "resolution", CommonInfoUtil.getScreenResolution(AppContext.getContext())
            )
            json.put("dpi", CommonInfoUtil.getDpi(AppContext.getContext()))
            json.put("model", Build.MODEL)
            json.put("vendor", Build.MANUFACTURER)
            val groupName = groupNameId
            json.put(
                "groupname",
                (if (groupName.isNullOrEmpty()) "config" else groupName)
            )
        } catch (e: JSONException) {
            //ignore
        }
        return json.toString()
    }
}
