/*
 * Implements ISettingRepo on top of a Storage: updateSettings copies values from a settings JSON
 * into storage, and each getter reads them back, falling back to a fixed default when its key was
 * never stored. Data moves one way: from updateSettings, which uses the given data or local data
 * loaded when the version or cache calls for it, into mStorage, then out through the getters, each
 * of which first reports its key to mExposedManager. Each setting is named by one snake_case key
 * string that appears in initGetters, in updateSettings and in its getter, and those copies must
 * match exactly; several keys differ from their property names. Keys missing from an update are
 * left untouched, so a stored value outlives its removal from later payloads.
 */
package com.ralsavo.component.config

import com.bigo.common.settings.api.SettingsData
import com.bigo.common.settings.api.Storage
import com.bigo.common.settings.api.annotation.BaseSettings
import com.bigo.common.settings.api.exposed.ExposedManager
import com.bigo.common.settings.core.InstanceCreator
import com.bigo.common.settings.core.JsonUtils
import com.bigo.common.settings.core.LocalSettingsProvider
import com.bigo.common.settings.core.SettingsCache
import com.bigo.common.settings.core.SettingsConfig
import com.google.gson.Gson
import java.util.concurrent.ConcurrentHashMap

/**
 * Holds no copy of any setting value: every getter asks mStorage again on each call, and only
 * updateSettings writes to it, so the result of a read depends only on what storage holds at that
 * moment.
 */
class `ISettingRepo$$Impl`(
    private var mStorage: Storage
) : BaseSettings(), ISettingRepo {

    private val mStickySettings = ConcurrentHashMap<String, Any>()
    private val mTransientSettings = ConcurrentHashMap<String, Any>()
    private val mCachedSettings = ConcurrentHashMap<String, Any>()
    private val mInstanceCreator: InstanceCreator = SettingRepoListener(this)
    /**
     * Obtained once per instance from the settings context; every getter calls markExposed on it
     * with its own key before reading, so a read is recorded whether it returns a stored value or
     * the default.
     */
    private var mExposedManager: ExposedManager =
        ExposedManager.getInstance(SettingsConfig.getContext())

    /**
     * Fills mGetters with one provider per setting, 48 in all, keyed by the same storage key
     * strings used by updateSettings and the getters, and every provider receives this instance.
     * Adding a setting means adding its key here, a copy block in updateSettings and a getter, all
     * spelled identically.
     */
    override fun initGetters() {
        mGetters["ip_fetch_urls"] = IpFetchUrlsProvider(this)
        mGetters["sound_back_def"] = SoundBackDefProvider(this)
        mGetters["crash_sdk_report_switch_config"] = CrashSdkReportSwitchProvider(this)
        mGetters["apm_method_trace_config"] = EnabledMethodTraceProvider(this)
        mGetters["apm_memory_info_config"] = EnabledMemoryInfoProvider(this)
        mGetters["apm_fps_config"] = EnabledFpsProvider(this)
        mGetters["apm_dump_memory_config"] = EnabledDumpMemoryProvider(this)
        mGetters["record_original_btn_show"] = RecordOriginalBtnShowProvider(this)
        mGetters["record_sound_back_btn_show"] = RecordSoundBackBtnShowProvider(this)
        mGetters["song_clear_threshold_size"] = SongClearThresholdSizeProvider(this)
        mGetters["use_audiotrack"] = UseAudiotrackProvider(this)
        mGetters["use_opensl_record"] = UseOpenslRecordProvider(this)
        mGetters["feedback_vol"] = FeedBackVolProvider(this)
        mGetters["use_opensl_recognition"] = OpenslRecognitionProvider(this)
        mGetters["share_url"] = ShareUrlProvider(this)
        mGetters["ranking_url"] = RankingUrlProvider(this)
        mGetters["firebase_analytics_collection_enabled"] =
            AnalyticsCollectionEnabledProvider(this)
        mGetters["is_log_fragment_lifecycle"] = LogFragmentLifecycleProvider(this)
        mGetters["report_log_on_crash"] = ReportLogOnCrashProvider(this)
        mGetters["moment_switch"] = MomentSwitchProvider(this)
        // The key for rankingEntranceSwitch is "ranking_entrance_moment", not a name derived from
        // the property; the same string is used in its update block and its getter.
        mGetters["ranking_entrance_moment"] = RankingEntranceSwitchProvider(this)
        mGetters["ranking_toolbar_style_count"] = RankingToolbarStyleCountProvider(this)
        mGetters["flower_flower_header"] = FlowerHeaderUrlProvider(this)
        mGetters["follow_success_dialog_bg"] = FollowSuccessDialogBgUrlProvider(this)
        mGetters["record_short_mode"] = RecordShortModeProvider(this)
        mGetters["is_light_screen_on_push"] = LightScreenOnPushProvider(this)
        mGetters["web_token_whitelist"] = WebTokenWhitelistProvider(this)
        mGetters["host_replace_config"] = HostReplaceConfigProvider(this)
        // ringEntranceSwitch is stored under "ring_entrance_song", and accountSyncDuration on the
        // next line under "alive_account_sync_dur"; when tracing one of these, search by key
        // rather than by property name.
        mGetters["ring_entrance_song"] = RingEntranceSwitchProvider(this)
        mGetters["alive_account_sync_dur"] = AccountSyncDurationProvider(this)
        mGetters["equalizer_config"] = EqualizerConfigProvider(this)
        mGetters["recall_push_enable"] = RecallPushEnableProvider(this)
        mGetters["recall_push_max_push_num_daily"] = RecallPushMaxPushNumDailyProvider(this)
        mGetters["rank_entrance_ui_config"] = RankEntranceUiConfigProvider(this)
        mGetters["frequently_login_time_limit"] = FrequentlyLoginLimitHoursProvider(this)
        mGetters["audio_detail_ui_roulette"] = AudioDetailUiRouletteProvider(this)
        mGetters["audio_detail_switch"] = AudioDetailSwitchProvider(this)
        mGetters["send_flower_ui_config"] = SendFlowerConfigProvider(this)
        mGetters["flutter_friends_tab"] = FlutterFriendsTabProvider(this)
        mGetters["sing_same_song_btn"] = SingSameSongBtnProvider(this)
        mGetters["send_flower_ui_config_2"] = SendFlowerConfig2Provider(this)
        mGetters["send_flower_enhance_count"] = SendFlowerEnhanceCountProvider(this)
        mGetters["enable_nerv_for_play"] = NervForPlayProvider(this)
        mGetters["enable_nerv_for_resource_download"] = NervForResourceDownloadProvider(this)
        mGetters["nerv_config"] = NervConfigProvider(this)
        mGetters["nerv_filter_conf"] = NervFilterConfProvider(this)
        // The provider class name is spelled differently from the key; the key
        // "nerv_identiyy_conf" is what storage and updateSettings use, so it must keep this exact
        // spelling.
        mGetters["nerv_identiyy_conf"] = NervIdentityConfProvider(this)
        mGetters["nerv_chunklink_conf"] = NervChunklinkConfProvider(this)
    }

    /**
     * Brings storage up to date from a settings payload and records that payload's token. A
     * non-null argument is used directly. With null, local settings are loaded only when the
     * cached version differs from VERSION or the cache reports that an update is needed; otherwise
     * nothing is written or saved.
     */
    override fun updateSettings(settings: SettingsData?) {
        // Fetched once and reused for the version checks and for the token save at the end.
        val cache = SettingsCache.getInstance(SettingsConfig.getContext())
        var settingsValue = settings
        if (settingsValue == null) {
            // The version check runs before the needs-update check. When the cached version for
            // this cache key differs from VERSION, the version is reset and local settings are
            // reloaded, whatever needsUpdate would report.
            if (VERSION != cache.getVersion("config_com.ralsavo.component.config.ISettingRepo")) {
                cache.resetVersion("config_com.ralsavo.component.config.ISettingRepo")

                settingsValue = LocalSettingsProvider.getInstance(SettingsConfig.getContext()).load("")
            } else if (cache.needsUpdate("config_com.ralsavo.component.config.ISettingRepo", "")) {
                settingsValue = LocalSettingsProvider.getInstance(SettingsConfig.getContext()).load("")
            }
        }
        if (settingsValue != null) {
            val json = settingsValue.settingsJson()
            // With no JSON the per-key copying is skipped, but storage is still applied and the
            // token is still saved.
            if (json != null) {
                // A key is copied only when the payload contains it. A payload such as
                // {"share_url": "x"} changes share_url alone; keys absent from the payload keep
                // their earlier stored value, and a key that was never stored keeps returning its
                // getter default. The put type used here must match the get type in the getter for
                // the same key.
                if (json.has("ip_fetch_urls")) {
                    mStorage.putString(
                        "ip_fetch_urls", json.optString("ip_fetch_urls")
                    )
                }
                // Boolean keys go through JsonUtils.optBoolean rather than a method on the JSON
                // object, so that helper decides how a non-boolean value is converted.
                if (json.has("sound_back_def")) {
                    mStorage.putBoolean("sound_back_def", JsonUtils.optBoolean(json, "sound_back_def"))
                }
                if (json.has("crash_sdk_report_switch_config")) {
                    mStorage.putBoolean(
                        "crash_sdk_report_switch_config",
                        JsonUtils.optBoolean(json, "crash_sdk_report_switch_config")
                    )
                }
                if (json.has("apm_method_trace_config")) {
                    mStorage.putBoolean(
                        "apm_method_trace_config", JsonUtils.optBoolean(
                            json, "apm_method_trace_config"
                        )
                    )
                }
                if (json.has("apm_memory_info_config")) {
                    mStorage.putBoolean(
                        "apm_memory_info_config", JsonUtils.optBoolean(
                            json, "apm_memory_info_config"
                        )
                    )
                }
                if (json.has("apm_fps_config")) {
                    mStorage.putBoolean("apm_fps_config", JsonUtils.optBoolean(json, "apm_fps_config"))
                }
                if (json.has("apm_dump_memory_config")) {
                    mStorage.putBoolean(
                        "apm_dump_memory_config", JsonUtils.optBoolean(
                            json, "apm_dump_memory_config"
                        )
                    )
                }
                // record_original_btn_show and record_sound_back_btn_show are written as Booleans,
                // and both getters return true while their key is absent.
                if (json.has("record_original_btn_show")) {
                    mStorage.putBoolean(
                        "record_original_btn_show", JsonUtils.optBoolean(
                            json, "record_original_btn_show"
                        )
                    )
                }
                if (json.has("record_sound_back_btn_show")) {
                    mStorage.putBoolean(
                        "record_sound_back_btn_show", JsonUtils.optBoolean(
                            json, "record_sound_back_btn_show"
                        )
                    )
                }
                // The one Long setting: written with putLong here and read with getLong by
                // songClearThresholdSize, so both must change together if the type ever changes.
                if (json.has("song_clear_threshold_size")) {
                    mStorage.putLong(
                        "song_clear_threshold_size", json.optLong(
                            "song_clear_threshold_size"
                        )
                    )
                }
                // String keys are stored through optString and returned by their getters without
                // parsing, so a value that is JSON text stays plain text in storage.
                if (json.has("use_audiotrack")) {
                    mStorage.putString("use_audiotrack", json.optString("use_audiotrack"))
                }
                if (json.has("use_opensl_record")) {
                    mStorage.putString(
                        "use_opensl_record", json.optString("use_opensl_record")
                    )
                }
                if (json.has("feedback_vol")) {
                    mStorage.putString("feedback_vol", json.optString("feedback_vol"))
                }
                if (json.has("use_opensl_recognition")) {
                    mStorage.putString(
                        "use_opensl_recognition", json.optString(
                            "use_opensl_recognition"
                        )
                    )
                }
                if (json.has("share_url")) {
                    mStorage.putString("share_url", json.optString("share_url"))
                }
                if (json.has("ranking_url")) {
                    mStorage.putString("ranking_url", json.optString("ranking_url"))
                }
                if (json.has("firebase_analytics_collection_enabled")) {
                    mStorage.putBoolean(
                        "firebase_analytics_collection_enabled", JsonUtils.optBoolean(
                            json, "firebase_analytics_collection_enabled"
                        )
                    )
                }
                if (json.has("is_log_fragment_lifecycle")) {
                    mStorage.putBoolean(
                        "is_log_fragment_lifecycle",
                        JsonUtils.optBoolean(json, "is_log_fragment_lifecycle")
                    )
                }
                if (json.has("report_log_on_crash")) {
                    mStorage.putBoolean(
                        "report_log_on_crash", JsonUtils.optBoolean(json, "report_log_on_crash")
                    )
                }
                // Int keys are read with optInt, which decides what a non-numeric value becomes;
                // whatever it returns is stored and from then on takes precedence over the getter
                // default.
                if (json.has("moment_switch")) {
                    mStorage.putInt("moment_switch", json.optInt("moment_switch"))
                }
                // Stored under ranking_entrance_moment and later read by rankingEntranceSwitch.
                if (json.has("ranking_entrance_moment")) {
                    mStorage.putBoolean(
                        "ranking_entrance_moment", JsonUtils.optBoolean(
                            json, "ranking_entrance_moment"
                        )
                    )
                }
                if (json.has("ranking_toolbar_style_count")) {
                    mStorage.putInt(
                        "ranking_toolbar_style_count", json.optInt(
                            "ranking_toolbar_style_count"
                        )
                    )
                }
                // flower_flower_header holds the whole text read by flowerHeaderUrl; it is stored
                // as one string and never merged with the fields of the default.
                if (json.has("flower_flower_header")) {
                    mStorage.putString(
                        "flower_flower_header", json.optString("flower_flower_header")
                    )
                }
                if (json.has("follow_success_dialog_bg")) {
                    mStorage.putString(
                        "follow_success_dialog_bg", json.optString("follow_success_dialog_bg")
                    )
                }
                if (json.has("record_short_mode")) {
                    mStorage.putInt("record_short_mode", json.optInt("record_short_mode"))
                }
                if (json.has("is_light_screen_on_push")) {
                    mStorage.putBoolean(
                        "is_light_screen_on_push", JsonUtils.optBoolean(
                            json, "is_light_screen_on_push"
                        )
                    )
                }
                if (json.has("web_token_whitelist")) {
                    mStorage.putString(
                        "web_token_whitelist", json.optString(
                            "web_token_whitelist"
                        )
                    )
                }
                if (json.has("host_replace_config")) {
                    mStorage.putString(
                        "host_replace_config", json.optString("host_replace_config")
                    )
                }
                if (json.has("ring_entrance_song")) {
                    mStorage.putBoolean("ring_entrance_song", JsonUtils.optBoolean(json, "ring_entrance_song"))
                }
                if (json.has("alive_account_sync_dur")) {
                    mStorage.putInt(
                        "alive_account_sync_dur", json.optInt("alive_account_sync_dur")
                    )
                }
                if (json.has("equalizer_config")) {
                    mStorage.putInt("equalizer_config", json.optInt("equalizer_config"))
                }
                if (json.has("recall_push_enable")) {
                    mStorage.putBoolean("recall_push_enable", JsonUtils.optBoolean(json, "recall_push_enable"))
                }
                if (json.has("recall_push_max_push_num_daily")) {
                    mStorage.putInt(
                        "recall_push_max_push_num_daily", json.optInt(
                            "recall_push_max_push_num_daily"
                        )
                    )
                }
                if (json.has("rank_entrance_ui_config")) {
                    mStorage.putString(
                        "rank_entrance_ui_config", json.optString("rank_entrance_ui_config")
                    )
                }
                // frequently_login_time_limit is the key behind frequentlyLoginLimitHours.
                if (json.has("frequently_login_time_limit")) {
                    mStorage.putInt(
                        "frequently_login_time_limit", json.optInt("frequently_login_time_limit")
                    )
                }
                if (json.has("audio_detail_ui_roulette")) {
                    mStorage.putBoolean(
                        "audio_detail_ui_roulette", JsonUtils.optBoolean(
                            json, "audio_detail_ui_roulette"
                        )
                    )
                }
                if (json.has("audio_detail_switch")) {
                    mStorage.putBoolean("audio_detail_switch", JsonUtils.optBoolean(json, "audio_detail_switch"))
                }
                // send_flower_ui_config and send_flower_ui_config_2 further down are independent
                // keys feeding sendFlowerConfig and sendFlowerConfig2; setting one never changes
                // the other.
                if (json.has("send_flower_ui_config")) {
                    mStorage.putBoolean("send_flower_ui_config", JsonUtils.optBoolean(json, "send_flower_ui_config"))
                }
                if (json.has("flutter_friends_tab")) {
                    mStorage.putBoolean("flutter_friends_tab", JsonUtils.optBoolean(json, "flutter_friends_tab"))
                }
                if (json.has("sing_same_song_btn")) {
                    mStorage.putBoolean("sing_same_song_btn", JsonUtils.optBoolean(json, "sing_same_song_btn"))
                }
                if (json.has("send_flower_ui_config_2")) {
                    mStorage.putBoolean("send_flower_ui_config_2", JsonUtils.optBoolean(json, "send_flower_ui_config_2"))
                }
                if (json.has("send_flower_enhance_count")) {
                    mStorage.putInt(
                        "send_flower_enhance_count", json.optInt("send_flower_enhance_count")
                    )
                }
                if (json.has("enable_nerv_for_play")) {
                    mStorage.putBoolean("enable_nerv_for_play", JsonUtils.optBoolean(json, "enable_nerv_for_play"))
                }
                if (json.has("enable_nerv_for_resource_download")) {
                    mStorage.putBoolean(
                        "enable_nerv_for_resource_download", JsonUtils.optBoolean(
                            json, "enable_nerv_for_resource_download"
                        )
                    )
                }
                // nerv_config arrives as one string and replaces the stored text whole; the
                // default in nervConfig is not merged into it.
                if (json.has("nerv_config")) {
                    mStorage.putString("nerv_config", json.optString("nerv_config"))
                }
                if (json.has("nerv_filter_conf")) {
                    mStorage.putString("nerv_filter_conf", json.optString("nerv_filter_conf"))
                }
                if (json.has("nerv_identiyy_conf")) {
                    mStorage.putString(
                        "nerv_identiyy_conf", json.optString("nerv_identiyy_conf")
                    )
                }
                if (json.has("nerv_chunklink_conf")) {
                    mStorage.putString("nerv_chunklink_conf", json.optString("nerv_chunklink_conf"))
                }
            }
            // Write disk queue.
            mStorage.apply()
            // Runs after mStorage.apply(), so the token is recorded only once the copying has
            // finished without throwing. The token comes from the same SettingsData whose JSON was
            // copied, even when that JSON was null.
            cache.saveToken("config_com.ralsavo.component.config.ISettingRepo", settingsValue.token())
        }
    }

    /**
     * Every getter follows this shape: mark the key as exposed, then return the stored value if
     * mStorage contains the key, or else a fixed default. The mark happens even when the default
     * is returned, and any stored value, even false or 0, takes precedence over the default. Here
     * the default is JSON array text of five URLs, returned as a string for the caller to parse.
     */
    override val ipFetchUrls: String
        get() {
            mExposedManager.markExposed("ip_fetch_urls")
            return if (mStorage.contains("ip_fetch_urls")) {
                mStorage.getString("ip_fetch_urls")
            } else {
                "[\"https://icanhazip.com\",\"https://api.ipify.org\",\"https://ipinfo.io/ip\",\"https://ipecho.net/plain\",\"https://www.trackip.net/ip\"]"
            }
        }

    override val soundBackDef: Boolean
        get() {
            mExposedManager.markExposed("sound_back_def")
            return if (mStorage.contains("sound_back_def")) {
                mStorage.getBoolean("sound_back_def")
            } else {
                false
            }
        }

    /**
     * Defaults to true, unlike most Boolean settings here, so an absent key means on. Example:
     * after a payload with crash_sdk_report_switch_config false, this returns false until another
     * payload sets the key again; a later payload that simply omits the key does not bring back
     * true.
     */
    override val crashSdkReportSwitch: Boolean
        get() {
            mExposedManager.markExposed("crash_sdk_report_switch_config")
            return if (mStorage.contains("crash_sdk_report_switch_config")) {
                mStorage.getBoolean("crash_sdk_report_switch_config")
            } else {
                true
            }
        }

    override val enabledMethodTrace: Boolean
        get() {
            mExposedManager.markExposed("apm_method_trace_config")
            return if (mStorage.contains("apm_method_trace_config")) {
                mStorage.getBoolean("apm_method_trace_config")
            } else {
                false
            }
        }

    override val enabledMemoryInfo: Boolean
        get() {
            mExposedManager.markExposed("apm_memory_info_config")
            return if (mStorage.contains("apm_memory_info_config")) {
                mStorage.getBoolean("apm_memory_info_config")
            } else {
                false
            }
        }

    /**
     * The same check written on one line, with default false.
     */
    override val enabledFPS: Boolean
        get() {
            mExposedManager.markExposed("apm_fps_config")
            return if (mStorage.contains("apm_fps_config")) mStorage.getBoolean("apm_fps_config") else false
        }

    override val enabledDumpMemory: Boolean
        get() {
            mExposedManager.markExposed("apm_dump_memory_config")
            return if (mStorage.contains("apm_dump_memory_config")) {
                mStorage.getBoolean("apm_dump_memory_config")
            } else {
                false
            }
        }

    /**
     * Also defaults to true, as does recordSoundBackBtnShow below.
     */
    override val recordOriginalBtnShow: Boolean
        get() {
            mExposedManager.markExposed("record_original_btn_show")
            return if (mStorage.contains("record_original_btn_show")) {
                mStorage.getBoolean("record_original_btn_show")
            } else {
                true
            }
        }

    override val recordSoundBackBtnShow: Boolean
        get() {
            mExposedManager.markExposed("record_sound_back_btn_show")
            return if (mStorage.contains("record_sound_back_btn_show")) {
                mStorage.getBoolean("record_sound_back_btn_show")
            } else {
                true
            }
        }

    /**
     * Returns 61440 while the key was never stored; no unit is given in this code.
     */
    override val songClearThresholdSize: Long
        get() {
            mExposedManager.markExposed("song_clear_threshold_size")
            return if (mStorage.contains("song_clear_threshold_size")) {
                mStorage.getLong("song_clear_threshold_size")
            } else {
                61440L
            }
        }

    override val useAudiotrack: String
        get() {
            mExposedManager.markExposed("use_audiotrack")
            return if (mStorage.contains("use_audiotrack")) {
                mStorage.getString("use_audiotrack")
            } else {
                ""
            }
        }

    /**
     * The default is brace-wrapped text naming the same key with value 1. This getter returns it
     * as text and never parses it, as do feedBackVol and openslRecognition below.
     */
    override val useOpenslRecord: String
        get() {
            mExposedManager.markExposed("use_opensl_record")
            return if (mStorage.contains("use_opensl_record")) {
                mStorage.getString("use_opensl_record")
            } else {
                "{use_opensl_record:1}"
            }
        }

    override val feedBackVol: String
        get() {
            mExposedManager.markExposed("feedback_vol")
            return if (mStorage.contains("feedback_vol")) {
                mStorage.getString("feedback_vol")
            } else {
                "{feedback_vol:-1}"
            }
        }

    override val openslRecognition: String
        get() {
            mExposedManager.markExposed("use_opensl_recognition")
            return if (mStorage.contains("use_opensl_recognition")) {
                mStorage.getString("use_opensl_recognition")
            } else {
                "{use_opensl_recognition:1}"
            }
        }

    /**
     * Stored text is returned unchanged, with no trimming or joining; the default ends with a
     * question mark.
     */
    override val shareUrl: String
        get() {
            mExposedManager.markExposed("share_url")
            return if (mStorage.contains("share_url")) {
                mStorage.getString("share_url")
            } else {
                "https://web.songapp.example/ksong/external/play?"
            }
        }

    override val rankingUrl: String
        get() {
            mExposedManager.markExposed("ranking_url")
            return if (mStorage.contains("ranking_url")) {
                mStorage.getString("ranking_url")
            } else {
                "https://web.songapp.example/ksong/external/flower"
            }
        }

    /**
     * Defaults to true when never stored, like isLogFragmentLifecycle below.
     */
    override val analyticsCollectionenabled: Boolean
        get() {
            mExposedManager.markExposed("firebase_analytics_collection_enabled")
            return if (mStorage.contains("firebase_analytics_collection_enabled")) {
                mStorage.getBoolean("firebase_analytics_collection_enabled")
            } else {
                true
            }
        }

    override val isLogFragmentLifecycle: Boolean
        get() {
            mExposedManager.markExposed("is_log_fragment_lifecycle")
            return if (mStorage.contains("is_log_fragment_lifecycle")) {
                mStorage.getBoolean("is_log_fragment_lifecycle")
            } else {
                true
            }
        }

    /**
     * A function rather than a property, but it behaves the same way: each call marks
     * report_log_on_crash as exposed and reads storage again, with default false.
     */
    override fun reportLogOnCrash(): Boolean {
        mExposedManager.markExposed("report_log_on_crash")
        return if (mStorage.contains("report_log_on_crash")) {
            mStorage.getBoolean("report_log_on_crash")
        } else {
            false
        }
    }

    /**
     * Default 0. A stored 0 and a missing key both return 0, so callers cannot tell them apart
     * from this value.
     */
    override val momentSwitch: Int
        get() {
            mExposedManager.markExposed("moment_switch")
            return if (mStorage.contains("moment_switch")) mStorage.getInt("moment_switch") else 0
        }

    override val rankingEntranceSwitch: Boolean
        get() {
            mExposedManager.markExposed("ranking_entrance_moment")
            return if (mStorage.contains("ranking_entrance_moment")) {
                mStorage.getBoolean("ranking_entrance_moment")
            } else {
                false
            }
        }

    /**
     * Default 5, the same as sendFlowerEnhanceCount.
     */
    override val rankingToolbarStyleCount: Int
        get() {
            mExposedManager.markExposed("ranking_toolbar_style_count")
            return if (mStorage.contains("ranking_toolbar_style_count")) {
                mStorage.getInt("ranking_toolbar_style_count")
            } else {
                5
            }
        }

    /**
     * The default is JSON object text with first_use and daily_sign image URLs. A stored value
     * replaces it whole, so a payload whose value has only first_use yields text without
     * daily_sign; nothing here merges the two.
     */
    override val flowerHeaderUrl: String
        get() {
            mExposedManager.markExposed("flower_flower_header")
            return if (mStorage.contains("flower_flower_header")) {
                mStorage.getString("flower_flower_header")
            } else {
                "{\"first_use\":\"https://static.videoapp.example/as/static/app/dialog_bg_1.png\",\"daily_sign\":\"https://static.videoapp.example/as/static/app/flower_header.png\"}"
            }
        }

    override val followSuccessDialogBgUrl: String
        get() {
            mExposedManager.markExposed("follow_success_dialog_bg")
            return if (mStorage.contains("follow_success_dialog_bg")) {
                mStorage.getString("follow_success_dialog_bg")
            } else {
                "https://static.videoapp.example/as/static/app/bg_follow_succ_dialog_en.png"
            }
        }

    override val recordShortMode: Int
        get() {
            mExposedManager.markExposed("record_short_mode")
            return if (mStorage.contains("record_short_mode")) {
                mStorage.getInt("record_short_mode")
            } else {
                0
            }
        }

    override val isLightScreenOnPush: Boolean
        get() {
            mExposedManager.markExposed("is_light_screen_on_push")
            return if (mStorage.contains("is_light_screen_on_push")) {
                mStorage.getBoolean("is_light_screen_on_push")
            } else {
                false
            }
        }

    /**
     * The default is JSON array text with two host names; a stored value replaces the list whole
     * rather than adding to it.
     */
    override val webTokenWhitelist: String
        get() {
            mExposedManager.markExposed("web_token_whitelist")
            return if (mStorage.contains("web_token_whitelist")) {
                mStorage.getString("web_token_whitelist")
            } else {
                "[\"songapp.example\", \"chatapp.example\"]"
            }
        }

    override val hostReplaceConfig: String
        get() {
            mExposedManager.markExposed("host_replace_config")
            return if (mStorage.contains("host_replace_config")) {
                mStorage.getString("host_replace_config")
            } else {
                ""
            }
        }

    /**
     * Read from ring_entrance_song, with default true.
     */
    override val ringEntranceSwitch: Boolean
        get() {
            mExposedManager.markExposed("ring_entrance_song")
            return if (mStorage.contains("ring_entrance_song")) {
                mStorage.getBoolean("ring_entrance_song")
            } else {
                true
            }
        }

    /**
     * Default -1, the only negative default among these settings.
     */
    override val accountSyncDuration: Int
        get() {
            mExposedManager.markExposed("alive_account_sync_dur")
            return if (mStorage.contains("alive_account_sync_dur")) mStorage.getInt("alive_account_sync_dur") else -1
        }

    override val equalizerConfig: Int
        get() {
            mExposedManager.markExposed("equalizer_config")
            return if (mStorage.contains("equalizer_config")) mStorage.getInt("equalizer_config") else 0
        }

    /**
     * Function form with default false; each call reads recall_push_enable again and marks it
     * again.
     */
    override fun recallPushEnable(): Boolean {
        mExposedManager.markExposed("recall_push_enable")
        return if (mStorage.contains("recall_push_enable")) {
            mStorage.getBoolean("recall_push_enable")
        } else {
            false
        }
    }

    /**
     * Default 3 when recall_push_max_push_num_daily was never stored.
     */
    override fun recallPushMaxPushNumDaily(): Int {
        mExposedManager.markExposed("recall_push_max_push_num_daily")
        return if (mStorage.contains("recall_push_max_push_num_daily")) {
            mStorage.getInt("recall_push_max_push_num_daily")
        } else {
            3
        }
    }

    override val rankEntranceUIConfig: String
        get() {
            mExposedManager.markExposed("rank_entrance_ui_config")
            return if (mStorage.contains("rank_entrance_ui_config")) {
                mStorage.getString("rank_entrance_ui_config")
            } else {
                ""
            }
        }

    /**
     * Reads frequently_login_time_limit, with default 24.
     */
    override val frequentlyLoginLimitHours: Int
        get() {
            mExposedManager.markExposed("frequently_login_time_limit")
            return if (mStorage.contains("frequently_login_time_limit")) {
                mStorage.getInt("frequently_login_time_limit")
            } else {
                24
            }
        }

    override val audioDetailUiRoulette: Boolean
        get() {
            mExposedManager.markExposed("audio_detail_ui_roulette")
            return if (mStorage.contains("audio_detail_ui_roulette")) {
                mStorage.getBoolean("audio_detail_ui_roulette")
            } else {
                false
            }
        }

    override val audioDetailSwitch: Boolean
        get() {
            mExposedManager.markExposed("audio_detail_switch")
            return if (mStorage.contains("audio_detail_switch")) {
                mStorage.getBoolean("audio_detail_switch")
            } else {
                false
            }
        }

    /**
     * Reads send_flower_ui_config only; sendFlowerConfig2 below has its own key and its own
     * exposure mark, and both default to false.
     */
    override val sendFlowerConfig: Boolean
        get() {
            mExposedManager.markExposed("send_flower_ui_config")
            return if (mStorage.contains("send_flower_ui_config")) {
                mStorage.getBoolean("send_flower_ui_config")
            } else {
                false
            }
        }

    override val flutterFriendsTab: Boolean
        get() {
            mExposedManager.markExposed("flutter_friends_tab")
            return if (mStorage.contains("flutter_friends_tab")) {
                mStorage.getBoolean("flutter_friends_tab")
            } else {
                false
            }
        }

    override val isShowSingSameSongBtn: Boolean
        get() {
            mExposedManager.markExposed("sing_same_song_btn")
            return if (mStorage.contains("sing_same_song_btn")) {
                mStorage.getBoolean("sing_same_song_btn")
            } else {
                false
            }
        }

    override val sendFlowerConfig2: Boolean
        get() {
            mExposedManager.markExposed("send_flower_ui_config_2")
            return if (mStorage.contains("send_flower_ui_config_2")) {
                mStorage.getBoolean("send_flower_ui_config_2")
            } else {
                false
            }
        }

    /**
     * Default 5 when the key was never stored.
     */
    override val sendFlowerEnhanceCount: Int
        get() {
            mExposedManager.markExposed("send_flower_enhance_count")
            return if (mStorage.contains("send_flower_enhance_count")) {
                mStorage.getInt("send_flower_enhance_count")
            } else {
                5
            }
        }

    /**
     * Both enableNerv functions default to false, so they stay off until a payload stores true for
     * their key.
     */
    override fun enableNervForPlay(): Boolean {
        mExposedManager.markExposed("enable_nerv_for_play")
        return if (mStorage.contains("enable_nerv_for_play")) {
            mStorage.getBoolean("enable_nerv_for_play")
        } else {
            false
        }
    }

    override fun enableNervForResourceDownload(): Boolean {
        mExposedManager.markExposed("enable_nerv_for_resource_download")
        return if (mStorage.contains("enable_nerv_for_resource_download")) {
            mStorage.getBoolean("enable_nerv_for_resource_download")
        } else {
            false
        }
    }

    /**
     * The default is JSON object text with seven numeric fields. A stored value replaces it whole:
     * if a payload sets nerv_config to an object with only maxCacheThreshold, callers receive that
     * object and none of the other six fields.
     */
    override fun nervConfig(): String {
        mExposedManager.markExposed("nerv_config")
        return if (mStorage.contains("nerv_config")) {
            mStorage.getString("nerv_config")
        } else {
            "{\"maxCacheThresholdLowStorageFactor\":0.5,\"maxCacheThreshold\":104857600,\"minRemainSpaceThreshold\":209715200,\"expireIntervalSec\":604800,\"nervPreConnectCnt\":5,\"nervConnectionHoldSecInFg\":90,\"nervConnectionHoldSecInBg\":10}"
        }
    }

    /**
     * Returns raw text with no format check; the default is used only while nerv_filter_conf is
     * absent.
     */
    override fun nervFilterConf(): String {
        mExposedManager.markExposed("nerv_filter_conf")
        return if (mStorage.contains("nerv_filter_conf")) {
            mStorage.getString("nerv_filter_conf")
        } else {
            "0:0-0-0-0-0-0-0"
        }
    }

    /**
     * The default is a single pipe-separated string returned as is; a stored value replaces it
     * entirely, never field by field.
     */
    override fun nervIdentiyyConf(): String {
        mExposedManager.markExposed("nerv_identiyy_conf")
        return if (mStorage.contains("nerv_identiyy_conf")) {
            mStorage.getString("nerv_identiyy_conf")
        } else {
            "chat.example|40|60|272130,260354,258562,2560002,2560514,2561538,2585602,2586626,2587138,2587650,271362|272130,260354,258562,2560002,2560514,2561538,2585602,2586626,2587138,2587650,271362"
        }
    }

    /**
     * This setting is text, so the default "0" is a string that callers must convert themselves if
     * they need a number.
     */
    override fun nervChunklinkConf(): String {
        mExposedManager.markExposed("nerv_chunklink_conf")
        return if (mStorage.contains("nerv_chunklink_conf")) {
            mStorage.getString("nerv_chunklink_conf")
        } else {
            "0"
        }
    }

    companion object {

        /**
         * Compared with the cached version in updateSettings; a different value makes the next
         * call with null reset that version and reload local settings.
         */
        private const val VERSION = 178664091

        private val GSON: Gson = Gson()
    }
}
