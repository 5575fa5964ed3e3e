package com.ralsavo.component.storage.sp

object AppPrefs : BasePrefs({ appPrefsProvider.get() }) {

    private var deviceId by PrefDelegate(appDeviceIdInitializer)
    private var lastJniCrashTime by PrefDelegate(lastJniCrashTimeInitializer)
    var uidLogined by PrefDelegate(uidLoggedInitializer)

    //是否曾成功上报过客户端信息
    var haveReportClientInfoSucc by PrefDelegate(haveReportClientInfoSuccInitializer)
        // The private setter means other code can read this flag but not write it.
        private set

    //应用内是否产生过存储单元
    var storageUnitInit by PrefDelegate(storageUnitInitInitializer)
    var storageVersion by PrefDelegate(storageVersionInitializer)
        private set
    var storageCryptUid by PrefDelegate(storageCryptUidInitializer)
    var lastUploadLogTs by PrefDelegate(lastUploadLogTsInitializer)

    var isNeedUploadLog by PrefDelegate(isNeedUploadLogInitializer)
    var isWaitBackFromImoSso by PrefDelegate(isWaitBackFromImoSsoInitializer)
    var isVisitedMomentTab by PrefDelegate(isVisitedMomentTabInitializer)
        private set
    private var latestGetFriendsDuetCountTs by PrefDelegate(latestGetFriendsDuetCountTsInitializer)
    //上次指纹上报时间
    var lastReportFingerPrintTs by PrefDelegate(lastReportFingerPrintTsInitializer)
    //recall push 上次展示的文案位置
    var recallPushLastTextPos by PrefDelegate(recallPushLastTextPosInitializer)

    /**
     * 本地推送今日展示次数
     * @param pushId 推送ID
     */
    fun getLocalPushShowTimesToday(pushId: String): PrefValue<Int> {
        // The key is built per push ID. For example, pushId "a1" gives
        // "local_push_show_times_today_a1". Each call returns a new wrapper over the same stored
        // entry.
        return PrefValue("local_push_show_times_today_$pushId", 0)
    }

    /**
     * 本地推送上次展示时间
     * @param pushId 推送ID
     */
    fun getLocalPushLastShowTs(pushId: String): PrefValue<Long> {
        return PrefValue("local_push_last_show_ts_$pushId", 0L)
    }

    // Always writes 1. Because the setter is private, this is the only way other code can set
    // storageVersion.
    fun initStorageVersion() {
        storageVersion = 1
    }

    fun markVisitedMomentTab() {
        isVisitedMomentTab = true
    }

    fun updateLastJniCrashTime(value: Long) {
        lastJniCrashTime = value
    }


}
