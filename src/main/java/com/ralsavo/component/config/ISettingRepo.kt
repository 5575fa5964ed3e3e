/*
 * Declares the 48 remote settings the app reads, each as a read-only property or a no-argument
 * function typed String, Boolean, Int or Long. ISettingRepo$$Impl in this package answers each one
 * with the value last copied from a settings payload, or with a built-in default when the key was
 * never stored.
 */
package com.ralsavo.component.config

import com.bigo.common.settings.api.annotation.ISettings
import com.bigo.common.settings.api.annotation.Settings

/**
 * The implementation keys its cache entries by the literal
 * "config_com.ralsavo.component.config.ISettingRepo", which is this storage key plus this
 * interface's full name. Renaming or moving the interface leaves that literal as it is, so it has
 * to be updated by hand.
 */
@Settings(storageKey = "config")
interface ISettingRepo : ISettings {

    val ipFetchUrls: String

    val soundBackDef: Boolean

    val crashSdkReportSwitch: Boolean

    val enabledMethodTrace: Boolean

    val enabledMemoryInfo: Boolean

    val enabledFPS: Boolean

    val enabledDumpMemory: Boolean

    val recordOriginalBtnShow: Boolean

    val recordSoundBackBtnShow: Boolean

    /**
     * The only Long setting, so its storage write and read in the implementation must both use the
     * long type.
     */
    val songClearThresholdSize: Long

    val useAudiotrack: String

    val useOpenslRecord: String

    val feedBackVol: String

    val openslRecognition: String

    val shareUrl: String

    val rankingUrl: String

    val analyticsCollectionenabled: Boolean

    val isLogFragmentLifecycle: Boolean

    /**
     * Declared as a function, yet the implementation reads it exactly like the properties and
     * checks storage again on every call.
     */
    fun reportLogOnCrash(): Boolean

    val momentSwitch: Int

    val rankingEntranceSwitch: Boolean

    val rankingToolbarStyleCount: Int

    val flowerHeaderUrl: String

    val followSuccessDialogBgUrl: String

    val recordShortMode: Int

    val isLightScreenOnPush: Boolean

    val webTokenWhitelist: String

    val hostReplaceConfig: String

    val ringEntranceSwitch: Boolean

    val accountSyncDuration: Int

    val equalizerConfig: Int

    fun recallPushEnable(): Boolean

    fun recallPushMaxPushNumDaily(): Int

    val rankEntranceUIConfig: String

    val frequentlyLoginLimitHours: Int

    val audioDetailUiRoulette: Boolean

    val audioDetailSwitch: Boolean

    val sendFlowerConfig: Boolean

    val flutterFriendsTab: Boolean

    val isShowSingSameSongBtn: Boolean

    val sendFlowerConfig2: Boolean

    val sendFlowerEnhanceCount: Int

    fun enableNervForPlay(): Boolean

    fun enableNervForResourceDownload(): Boolean

    fun nervConfig(): String

    fun nervFilterConf(): String

    /**
     * The member name and its storage key "nerv_identiyy_conf" are separate strings, so renaming
     * this member leaves the key and the stored value unchanged.
     */
    fun nervIdentiyyConf(): String

    fun nervChunklinkConf(): String

}
