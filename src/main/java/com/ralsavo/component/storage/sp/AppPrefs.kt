/*
 * Keeps app-wide persisted flags, timestamps, ids and counters as delegated properties over the
 * SharedPreferences that AppPrefsInitializer() returns to BasePrefs. Several setters are private,
 * so outside code changes those values only through the small mutators at the end. The per-push
 * getters build keys at runtime instead of declaring them.
 */
package com.ralsavo.component.storage.sp

object AppPrefs : BasePrefs({ AppPrefsInitializer() }) {

    private var deviceId by PrefDelegate(AppPrefsDeviceId)
    private var lastJniCrashTime by PrefDelegate(AppPrefsLastJniCrashTime)
    var uidLogined by PrefDelegate(AppPrefsUidLogined)

    //是否曾成功上报过客户端信息
    var haveReportClientInfoSucc by PrefDelegate(AppPrefsHaveReportClientInfoSucc)
        private set

    //应用内是否产生过存储单元
    var storageUnitInit by PrefDelegate(AppPrefsStorageUnitInit)
    var storageVersion by PrefDelegate(AppPrefsStorageVersion)
        private set
    var storageCryptUid by PrefDelegate(AppPrefsStorageCryptUid)
    var lastUploadLogTs by PrefDelegate(AppPrefsLastUploadLogTs)

    var isNeedUploadLog by PrefDelegate(AppPrefsIsNeedUploadLog)
    var isWaitBackFromImoSso by PrefDelegate(AppPrefsIsWaitBackFromImoSso)
    var isVisitedMomentTab by PrefDelegate(AppPrefsIsVisitedMomentTab)
        private set
    private var latestGetFriendsDuetCountTs by PrefDelegate(AppPrefsLatestGetFriendsDuetCountTs)
    //上次指纹上报时间
    var lastReportFingerPrintTs by PrefDelegate(AppPrefsLastReportFingerPrintTs)
    //recall push 上次展示的文案位置
    var recallPushLastTextPos by PrefDelegate(AppPrefsRecallPushLastTextPos)

    /**
     * 本地推送今日展示次数
     * @param pushId 推送ID
     */
    fun getLocalPushShowTimesToday(pushId: String): PrefValue<Int> {
        // Each pushId gets its own key, e.g. pushId "a1" maps to local_push_show_times_today_a1;
        // nothing is read until value is accessed, and an unset key reads as 0.
        return PrefValue("local_push_show_times_today_$pushId", 0)
    }

    /**
     * 本地推送上次展示时间
     * @param pushId 推送ID
     */
    fun getLocalPushLastShowTs(pushId: String): PrefValue<Long> {
        // Same per-push keying as above; an unset key reads as 0L.
        return PrefValue("local_push_last_show_ts_$pushId", 0L)
    }

    fun initStorageVersion() {
        // Always writes the constant 1, so repeated calls just rewrite the same value.
        storageVersion = 1
    }

    fun markVisitedMomentTab() {
        isVisitedMomentTab = true
    }

    fun updateLastJniCrashTime(value: Long) {
        lastJniCrashTime = value
    }


}
