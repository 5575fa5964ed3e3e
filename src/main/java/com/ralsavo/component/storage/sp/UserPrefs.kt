/*
 * Keeps settings for the current user in a preferences file whose name includes the uid. Each
 * property is a PrefDelegate whose lambda builds a PrefValue from a key and a default. That
 * PrefValue is created only on the first read or write of the property, and the default's type
 * sets the property's type.
 */
package com.ralsavo.component.storage.sp

import com.ralsavo.component.config.SettingRepo
import com.ralsavo.component.env.AppEnv
import sg.bigo.common.PrefsUtils

/**
 * The file name includes AppEnv.getUid(), so each user id gets its own preferences file.
 */
object UserPrefs : BasePrefs({
    /**
     * The uid is read when this lambda runs, so the file name follows whatever AppEnv.getUid()
     * returns at that moment.
     */
    val s = PrefsUtils.getSharedPreferences2("user_pref_${AppEnv.getUid()}")
    s
}) {

    /**
     * 上一次耳返功能开启状态
     */
    var lastHeadsetFeedbackEnable by PrefDelegate { PrefValue("last_headset_feedback_enable", SettingRepo.soundBackDef) }

    /**
     * 录音后的Post to imo是否需要显示红色点
     */
    var showPostToImoTip by PrefDelegate { PrefValue(
        "record_need_to_show_post_imo",
        false
    ) }
        // Outside code cannot assign this, and setShowPostToImoTip below can only switch it to
        // true.
        private set

    /**
     * 录音后的Post to imo是否勾选
     */
    var isPostToImoChecked by PrefDelegate { PrefValue("record_is_post_to_imo_showed", true) }
    /**
     * 上次录歌选择的remix 类型
     */
    var recordRemixType by PrefDelegate { PrefValue("record_remix_type", "Concert") }

    /**
     * 上次录歌选择的均衡器类型
     */
    var recordEqualizerType by PrefDelegate {
        PrefValue(
            "record_equalizer_type",
            "Original"
        )
    }

    /**
     * 上次录歌选择的变声类型
     */
    var recordVoiceChangerType by PrefDelegate {
        PrefValue(
            "record_voice_changer_type",
            "Original"
        )
    }

    /**
     * 录歌选择的vo vol
     */
    var recordVocalVolume by PrefDelegate { PrefValue("record_vocal_volume", 0) }

    var myUserInfo by PrefDelegate { PrefValue("my_user_info", "") }

    // Starts at 0L until a value is stored.
    var lastFlowerRewardTipShowTs by PrefDelegate {
        PrefValue("last_flower_reward_tip_show_ts", 0L)
    }

    var duetUploadConfig by PrefDelegate {
        // Defaults to an empty array.
        PrefValue("duet_upload_config", ByteArray(0))
    }

    var lastFollowGuideShowTs by PrefDelegate {
        PrefValue("last_follow_guide_show_ts", 0L)
    }

    var lastFollowGuideDialogShowTs by PrefDelegate {
        PrefValue("last_follow_guide_dialog_show_ts", 0L)
    }

    var latestMomentFriendTs by PrefDelegate {
        PrefValue("latest_moment_friend_ts", 0L)
    }

    fun setShowPostToImoTip() {
        showPostToImoTip = true
    }
}
