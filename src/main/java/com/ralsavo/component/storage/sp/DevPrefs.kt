/*
 * Declares developer overrides such as endpoints, environment switches, forced UI states and
 * publish failure flags, mostly as PrefProperty objects with fixed keys. Reading any PrefProperty
 * value gives null outside the developer environment; inside it, an unset key yields the declared
 * default. Two flags instead go through PrefDelegateDev delegates.
 */
package com.ralsavo.component.storage.sp

import com.ralsavo.Constants

object DevPrefs : BasePrefs({ DevPrefsInitializer() }) {

    // In the developer environment an unset key reads as "" rather than null, so an empty string
    // and an absent override look alike.
    val debugUploadUrl = PrefProperty("debug_upload_url", "")
    val debugCrashUploadUrl = PrefProperty("debug_crash_upload_url", "")
    val debugStatsUrl = PrefProperty("debug_stats_url", "")
    val debugCountryCode = PrefProperty("key_debug_country_code", "")
    val debugForceCountryCode = PrefProperty("key_debug_force_country_code", false)

    // Unlike the empty URL defaults above, these two return a non-empty address when the key is
    // unset.
    val debugBackendBaseUrl = PrefProperty("debug_backend_base_url", "https://backend.example/api")
    val debugShareBaseUrl = PrefProperty("debug_share_base_url", "https://share.example/ksong/external/play?")
    val settingsGroupName = PrefProperty("settings_groupname", "")
    val redundantProtoLog = PrefProperty("is_redundant_proto_log", true)
    val debugUploadToken = PrefProperty("debug_upload_token", "")
    val debugLoginFrontUrl = PrefProperty("debug_login_front_url", "")
    val debugWsUrl = PrefProperty("debug_ws_url", "")
    val debugWebTokenUrl = PrefProperty("debug_web_token_url", "")

    // Constants.ZERO is turned into text with toString, so this key is stored and read as a
    // String, like settingsEnvSwitch below.
    val apiEnv = PrefProperty("key_api_env", Constants.ZERO.toString())

    val settingsEnvSwitch = PrefProperty("settings_env_switch", 0.toString())
    val debugSettingsUrl = PrefProperty("debug_settings_url", "")

    // These four booleans default to false, so each reads false in the developer environment until
    // its key is set to true.
    val debugPublishComposeRecordFail = PrefProperty("debugPublishComposeRecordFail", false)
    val debugPublishComposeSignalFail = PrefProperty("debugPublishComposeSignalFail", false)
    val debugPublishComposeUploadFail = PrefProperty("debugPublishComposeUploadFail", false)
    val debugPublishComposePublishFail = PrefProperty("debugPublishComposePublishFail", false)
    // Unlike the other boolean flags here, this one defaults to true.
    val debugReportToTest = PrefProperty("debugReportToTest", true)

    val imoType = PrefProperty("key_imo_type", "0")

    val debugForceShowSyncToImoTip by PrefDelegateDev(DevPrefsDebugForceShowSyncToImoTip)
    val debugForceDisableRecordTimeLimit by PrefDelegateDev(DevPrefsDebugForceDisableRecordTimeLimit)

    val debugClientIp = PrefProperty("debug_client_ip", "")
    val debugMockItemId = PrefProperty("debugMockItemId", "")
    val debugMockItemType = PrefProperty("debugMockItemType", "")
    val debugMockFromTabId = PrefProperty("debugMockFromTabId", "")
    val debugSetMyCookies = PrefProperty("debugSetMyCookies", "")
    val debugSetMyUid = PrefProperty("debugSetMyUid", "")
    // Number-like defaults such as "-1" here, "0" for debugForceRecallPushDelay and "300" for
    // debugMomentRefreshTime are Strings, so these keys go through putString and getString, never
    // putInt.
    val debugMockLongPrelude = PrefProperty("debugMockLongPrelude", "-1")
    val debugIsVisitedMomentTab = PrefProperty("debugIsVisitedMomentTab", false)

    val debugTaskFirstUse = PrefProperty("debugTaskFirstUse", false)
    val debugTaskDailySign = PrefProperty("debugTaskDailySign", false)
    val debugForceForegroundPush = PrefProperty("debugForceForegroundPush", false)
    val debugForceShowFollowGuide = PrefProperty("debugForceShowFollowGuide", false)
    val debugForceShowFollowDialog = PrefProperty("debugForceShowFollowDialog", false)
    val debugForceWebToken = PrefProperty("debugForceWebToken", false)
    val debugForceRecallPushDelay = PrefProperty("debugForceRecallPushDelay", "0")
    val debugRankUISetting = PrefProperty("debugRankUISetting", "")
    val testFlutterFriendsTab = PrefProperty("test_flutter_friends_tab", false)
    val testH5Header = PrefProperty("test_h5_header", "")
    val debugMomentRefreshTime = PrefProperty("debugMomentRefreshTime", "300")

}
