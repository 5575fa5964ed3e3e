/*
 * Wraps the shared real settings repository for debug builds. Every accessor first reads the real
 * value. For a chosen subset of settings, it then checks the default shared preferences for a
 * manual override under a fixed key and returns that instead. String overrides are returned as
 * stored, while Int, Long and Boolean overrides are parsed, and a parse failure is logged before
 * falling back to the real value. The remaining members, plus contains, get and updateSettings,
 * delegate directly, so overrides only affect the typed accessors and never the raw get(key)
 * lookup.
 */
package com.ralsavo.component.config

import android.preference.PreferenceManager
import com.ralsavo.component.storage.sp.DevPrefs
import com.ralsavo.util.SLog
import sg.bigo.common.AppContext

class SettingRepoDebug : ISettingRepo {

    companion object {
        private const val TAG = "SettingRepoDebug"
    }

    /**
     * Holds the SettingRepoReal object itself rather than a new instance, so every
     * SettingRepoDebug reads and updates the same underlying settings state.
     */
    private val realRepo = SettingRepoReal

    override fun contains(key: String): Boolean {
        return realRepo.contains(key)
    }

    override fun get(key: String): String? {
        return realRepo.get(key)
    }

    /**
     * Only the real repository receives new remote data; overrides live in shared preferences and
     * are re-read on each access, so an update never clears an active override.
     */
    override fun updateSettings(settings: com.bigo.common.settings.api.SettingsData?) {
        realRepo.updateSettings(settings)
    }

    // Manual override stored in the default shared preferences; the literal "null" means no override.
    private fun getManualConfig(key: String): String? {
        // Preferences are read on every call with no caching, so an edited override takes effect
        // on the next access. The safe-call chain keeps a missing key as null, and trim turns a
        // stored " 12 " into "12" before any parsing.
        val manualValue = PreferenceManager.getDefaultSharedPreferences(AppContext.getContext()).getString(key, null)?.trim()?.toString()
        return if (manualValue == "null") {
            null
        } else {
            manualValue
        }
    }

    override fun nervConfig(): String {
        // The real value is fetched before the override check, so the real repository is queried
        // even when an override wins.
        val realValue = realRepo.nervConfig()
        // String overrides like this one are returned verbatim, with no format check against what
        // the real repository would produce.
        val manualValue = getManualConfig("nerv_config")
        if (manualValue != null) {
            try {
                return manualValue
            } catch (e: Exception) {
                SLog.warnFlagged(TAG, "parse fail. manualValue:$manualValue", null, 12)
            }
        }
        return realValue
    }

    override fun nervChunklinkConf(): String {
        val realValue = realRepo.nervChunklinkConf()
        val manualValue = getManualConfig("nerv_chunklink_conf")
        if (manualValue != null) {
            try {
                return manualValue
            } catch (e: Exception) {
                SLog.warnFlagged(TAG, "parse fail. manualValue:$manualValue", null, 12)
            }
        }
        return realValue
    }

    override fun nervFilterConf(): String {
        val realValue = realRepo.nervFilterConf()
        val manualValue = getManualConfig("nerv_filter_conf")
        if (manualValue != null) {
            try {
                return manualValue
            } catch (e: Exception) {
                SLog.warnFlagged(TAG, "parse fail. manualValue:$manualValue", null, 12)
            }
        }
        return realValue
    }

    override fun nervIdentiyyConf(): String {
        val realValue = realRepo.nervIdentiyyConf()
        // The override key must be spelled exactly "nerv_identiyy_conf" to be picked up; any other
        // spelling is simply an absent preference.
        val manualValue = getManualConfig("nerv_identiyy_conf")
        if (manualValue != null) {
            try {
                return manualValue
            } catch (e: Exception) {
                SLog.warnFlagged(TAG, "parse fail. manualValue:$manualValue", null, 12)
            }
        }
        return realValue
    }

    /**
     * Members with a plain get() = realRepo... body have no manual override, and writing a
     * preference for them has no effect.
     */
    override val isLogFragmentLifecycle: Boolean
        get() = realRepo.isLogFragmentLifecycle

    override val enabledFPS: Boolean
        get() = realRepo.enabledFPS

    override val enabledMemoryInfo: Boolean
        get() = realRepo.enabledMemoryInfo

    override val enabledDumpMemory: Boolean
        get() = realRepo.enabledDumpMemory

    override val enabledMethodTrace: Boolean
        get() = realRepo.enabledMethodTrace
    
    override val shareUrl: String
        get() = realRepo.shareUrl

    override val rankingUrl: String
        get() = realRepo.rankingUrl
    
    override val rankingToolbarStyleCount: Int
        get() {
            val int = realRepo.rankingToolbarStyleCount
            // Shows the typed override pattern used by the Int, Long and Boolean members below:
            // read the real value, look up the override key, parse, and fall back on failure.
            val manualValue = getManualConfig("ranking_toolbar_style_count")
            if (manualValue != null) {
                try {
                    // toInt accepts "3" as 3. Input like "3.5" or "abc" throws
                    // NumberFormatException, which is logged with the raw text, and the real value
                    // is returned instead.
                    return manualValue.toInt()
                } catch (e: Exception) {
                    SLog.warnFlagged(TAG, "parse fail. manualValue:$manualValue", null, 12)
                }
            }
            return int
        }

    override val equalizerConfig: Int
        get() = realRepo.equalizerConfig

    /**
     * Writing "null" as the override restores the remote value.
     */
    override val flowerHeaderUrl: String
        get() {
            val str = realRepo.flowerHeaderUrl
            // The preference key differs from the property name, so an override must be stored
            // under "flower_flower_header" to replace flowerHeaderUrl.
            val manualValue = getManualConfig("flower_flower_header")
            if (manualValue != null) {
                try {
                    return manualValue
                } catch (e: Exception) {
                    SLog.warnFlagged(TAG, "parse fail. manualValue:$manualValue", null, 12)
                }
            }
            return str
        }

    override val followSuccessDialogBgUrl: String
        get() {
            val str = realRepo.followSuccessDialogBgUrl
            // Any non-null stored text, including an arbitrary URL, replaces the remote background
            // URL unchanged.
            val manualValue = getManualConfig("follow_success_dialog_bg")
            if (manualValue != null) {
                try {
                    return manualValue
                } catch (e: Exception) {
                    SLog.warnFlagged(TAG, "parse fail. manualValue:$manualValue", null, 12)
                }
            }
            return str
        }

    override val crashSdkReportSwitch: Boolean
        get() = realRepo.crashSdkReportSwitch

    override val rankEntranceUIConfig: String
        get() = realRepo.rankEntranceUIConfig

    override val sendFlowerConfig: Boolean
        get() {
            val boolean = realRepo.sendFlowerConfig
            val manualValue = getManualConfig("send_flower_ui_config")
            if (manualValue != null) {
                try {
                    // Kotlin's toBoolean is true only for "true" in any letter case. For example,
                    // "TRUE" gives true, while "1" or "yes" give false without an exception, so a
                    // mistyped boolean override yields false instead of falling back to the real
                    // value.
                    return manualValue.toBoolean()
                } catch (e: Exception) {
                    SLog.warnFlagged(TAG, "parse fail. manualValue:$manualValue", null, 12)
                }
            }
            return boolean
        }

    override val sendFlowerConfig2: Boolean
        get() {
            val boolean = realRepo.sendFlowerConfig2
            // Uses its own key "send_flower_ui_config_2", independent of sendFlowerConfig, so the
            // two flags can be overridden separately.
            val manualValue = getManualConfig("send_flower_ui_config_2")
            if (manualValue != null) {
                try {
                    return manualValue.toBoolean()
                } catch (e: Exception) {
                    SLog.warnFlagged(TAG, "parse fail. manualValue:$manualValue", null, 12)
                }
            }
            return boolean
        }

    override val sendFlowerEnhanceCount: Int
        get() {
            val int = realRepo.sendFlowerEnhanceCount
            val manualValue = getManualConfig("send_flower_enhance_count")
            if (manualValue != null) {
                try {
                    // A negative text such as "-2" parses successfully and is returned; no range
                    // is enforced at this layer.
                    return manualValue.toInt()
                } catch (e: Exception) {
                    SLog.warnFlagged(TAG, "parse fail. manualValue:$manualValue", null, 12)
                }
            }
            return int
        }

    override val rankingEntranceSwitch: Boolean
        get() {
            val boolean = realRepo.rankingEntranceSwitch
            // The override key "ranking_entrance_moment" does not follow the property name, so it
            // must be used exactly as written.
            val manualValue = getManualConfig("ranking_entrance_moment")
            if (manualValue != null) {
                try {
                    return manualValue.toBoolean()
                } catch (e: Exception) {
                    SLog.warnFlagged(TAG, "parse fail. manualValue:$manualValue", null, 12)
                }
            }
            return boolean
        }

    override val ringEntranceSwitch: Boolean
        get() {
            val boolean = realRepo.ringEntranceSwitch
            // The override is stored under "ring_entrance_song" and parsed with the same toBoolean
            // rules as the other boolean overrides.
            val manualValue = getManualConfig("ring_entrance_song")
            if (manualValue != null) {
                try {
                    return manualValue.toBoolean()
                } catch (e: Exception) {
                    SLog.warnFlagged(TAG, "parse fail. manualValue:$manualValue", null, 12)
                }
            }
            return boolean
        }

    override val audioDetailSwitch: Boolean
        get() {
            val boolean = realRepo.audioDetailSwitch
            val manualValue = getManualConfig("audio_detail_switch")
            if (manualValue != null) {
                try {
                    return manualValue.toBoolean()
                } catch (e: Exception) {
                    SLog.warnFlagged(TAG, "parse fail. manualValue:$manualValue", null, 12)
                }
            }
            return boolean
        }

    override val momentSwitch: Int
        get() {
            val int = realRepo.momentSwitch
            val manualValue = getManualConfig("moment_switch")
            if (manualValue != null) {
                try {
                    // Any integer text is accepted as the switch value, with no check that it
                    // matches a value the real repository would ever return.
                    return manualValue.toInt()
                } catch (e: Exception) {
                    SLog.warnFlagged(TAG, "parse fail. manualValue:$manualValue", null, 12)
                }
            }
            return int
        }

    /**
     * The function-style accessors follow the same read-real, check-override, parse and fall-back
     * sequence as the properties.
     */
    override fun reportLogOnCrash(): Boolean {
        val boolean = realRepo.reportLogOnCrash()
        val manualValue = getManualConfig("report_log_on_crash")
        if (manualValue != null) {
            try {
                return manualValue.toBoolean()
            } catch (e: Exception) {
                SLog.warnFlagged(TAG, "parse fail. manualValue:$manualValue", null, 12)
            }
        }
        return boolean
    }

    override fun recallPushEnable(): Boolean {
        val boolean = realRepo.recallPushEnable()
        val manualValue = getManualConfig("recall_push_enable")
        if (manualValue != null) {
            try {
                return manualValue.toBoolean()
            } catch (e: Exception) {
                SLog.warnFlagged(TAG, "parse fail. manualValue:$manualValue", null, 12)
            }
        }
        return boolean
    }

    override fun recallPushMaxPushNumDaily(): Int {
        val int = realRepo.recallPushMaxPushNumDaily()
        val manualValue = getManualConfig("recall_push_max_push_num_daily")
        if (manualValue != null) {
            try {
                // For example, "0" is returned as 0 and "5" as 5. Text beyond Int range, such as
                // "3000000000", throws and falls back to the real daily limit.
                return manualValue.toInt()
            } catch (e: Exception) {
                SLog.warnFlagged(TAG, "parse fail. manualValue:$manualValue", null, 12)
            }
        }
        return int
    }

    override val useOpenslRecord: String
        get() = realRepo.useOpenslRecord
    
    override val hostReplaceConfig: String
        get() = realRepo.hostReplaceConfig

    override val useAudiotrack: String
        get() = realRepo.useAudiotrack

    override val openslRecognition: String
        get() = realRepo.openslRecognition

    override val songClearThresholdSize: Long
        get() {
            val long = realRepo.songClearThresholdSize
            // Parsed as a Long, so values above the Int range, such as "5000000000", are accepted.
            // Only non-numeric text or text beyond Long range falls back to the real threshold.
            val manualValue = getManualConfig("song_clear_threshold_size")
            if (manualValue != null) {
                try {
                    return manualValue.toLong()
                } catch (e: Exception) {
                    SLog.warnFlagged(TAG, "parse fail. manualValue:$manualValue", null, 12)
                }
            }
            return long
        }

    override val recordOriginalBtnShow: Boolean
        get() = realRepo.recordOriginalBtnShow

    override val recordSoundBackBtnShow: Boolean
        get() = realRepo.recordSoundBackBtnShow

    override val soundBackDef: Boolean
        get() {
            val boolean = realRepo.soundBackDef
            // A stored "false" overrides a real true, since only a missing preference or the
            // literal "null" defers to the real value.
            val manualValue = getManualConfig("sound_back_def")
            if (manualValue != null) {
                try {
                    return manualValue.toBoolean()
                } catch (e: Exception) {
                    SLog.warnFlagged(TAG, "parse fail. manualValue:$manualValue", null, 12)
                }
            }
            return boolean
        }

    override val audioDetailUiRoulette: Boolean
        get() {
            val boolean = realRepo.audioDetailUiRoulette
            val manualValue = getManualConfig("audio_detail_ui_roulette")
            if (manualValue != null) {
                try {
                    return manualValue.toBoolean()
                } catch (e: Exception) {
                    SLog.warnFlagged(TAG, "parse fail. manualValue:$manualValue", null, 12)
                }
            }
            return boolean
        }

    override val recordShortMode: Int
        get() {
            val int = realRepo.recordShortMode
            // Integer override for the record mode. Whitespace around the number is removed
            // earlier by trim, so " 1 " parses as 1.
            val manualValue = getManualConfig("record_short_mode")
            if (manualValue != null) {
                try {
                    return manualValue.toInt()
                } catch (e: Exception) {
                    SLog.warnFlagged(TAG, "parse fail. manualValue:$manualValue", null, 12)
                }
            }
            return int
        }

    override val ipFetchUrls: String
        get() = realRepo.ipFetchUrls

    override fun enableNervForPlay(): Boolean {
        val boolean = realRepo.enableNervForPlay()
        // Each nerv switch, for play here and for resource download below, has its own key, so one
        // can be forced on while the other keeps its remote value.
        val manualValue = getManualConfig("enable_nerv_for_play")
        if (manualValue != null) {
            try {
                return manualValue.toBoolean()
            } catch (e: Exception) {
                SLog.warnFlagged(TAG, "parse fail. manualValue:$manualValue", null, 12)
            }
        }
        return boolean
    }

    override fun enableNervForResourceDownload(): Boolean {
        val boolean = realRepo.enableNervForResourceDownload()
        val manualValue = getManualConfig("enable_nerv_for_resource_download")
        if (manualValue != null) {
            try {
                return manualValue.toBoolean()
            } catch (e: Exception) {
                SLog.warnFlagged(TAG, "parse fail. manualValue:$manualValue", null, 12)
            }
        }
        return boolean
    }

    override val webTokenWhitelist: String
        get() {
            val str = realRepo.webTokenWhitelist
            // This key carries a "debug_" prefix, unlike most override keys here, and any non-null
            // text replaces the real whitelist string verbatim.
            val manualValue = getManualConfig("debug_web_token_whitelist")
            if (manualValue != null) {
                try {
                    return manualValue
                } catch (e: Exception) {
                    SLog.warnFlagged(TAG, "parse fail. manualValue:$manualValue", null, 12)
                }
            }
            return str
        }

    override val frequentlyLoginLimitHours: Int
        get() = realRepo.frequentlyLoginLimitHours

    override val accountSyncDuration: Int
        get() = realRepo.accountSyncDuration

    override val isShowSingSameSongBtn: Boolean
        get() {
            val boolean = realRepo.isShowSingSameSongBtn
            // Override key "sing_same_song_btn"; any text other than a case-insensitive "true"
            // hides the button.
            val manualValue = getManualConfig("sing_same_song_btn")
            if (manualValue != null) {
                try {
                    return manualValue.toBoolean()
                } catch (e: Exception) {
                    SLog.warnFlagged(TAG, "parse fail. manualValue:$manualValue", null, 12)
                }
            }
            return boolean
        }

    override val isLightScreenOnPush: Boolean
        get() {
            val boolean = realRepo.isLightScreenOnPush
            // Forcing "true" under "is_light_screen_on_push" turns on this push behaviour even
            // when the remote setting is off.
            val manualValue = getManualConfig("is_light_screen_on_push")
            if (manualValue != null) {
                try {
                    return manualValue.toBoolean()
                } catch (e: Exception) {
                    SLog.warnFlagged(TAG, "parse fail. manualValue:$manualValue", null, 12)
                }
            }
            return boolean
        }

    override val analyticsCollectionenabled: Boolean
        get() = realRepo.analyticsCollectionenabled

    /**
     * Combined with OR, so the dev preference can turn the tab on but can never turn off a tab the
     * real repository enables. The == true comparison means only an explicit true from the dev
     * preference counts.
     */
    override val flutterFriendsTab: Boolean
        get() = realRepo.flutterFriendsTab || DevPrefs.testFlutterFriendsTab.value == true

    /**
     * Pass-through with no shared-preferences override key.
     */
    override val feedBackVol: String
        get() = realRepo.feedBackVol
}
