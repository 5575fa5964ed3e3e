/*
 * Runs when scheduled work fires: rebuilds the bean from the input data, then either posts the
 * notification or announces it as ignored, as LocalPushChecker decides.
 */
package com.ralsavo.component.push.localpush

import android.content.Context
import androidx.work.Data
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.ralsavo.util.SLog

class LocalPushWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {
    override fun doWork(): Result {
        val data: Data = inputData
        var pushBean: LocalPushBean? = null
        // Without an id key no bean is built and nothing is shown or announced; any other missing
        // key falls back to 0 or an empty string.
        if (data.keyValueMap.containsKey(LocalPushBean.PARAM_PUSH_ID)) {
            val id = data.getInt(LocalPushBean.PARAM_PUSH_ID, 0)
            val typeId = data.getInt(LocalPushBean.PARAM_PUSH_TYPE_ID, 0)
            pushBean = LocalPushBean(id, typeId).apply {
                mainTitle = data.getString(LocalPushBean.PARAM_PUSH_MAIN_TITLE) ?: ""
                subTitle = data.getString(LocalPushBean.PARAM_PUSH_SUB_TITLE) ?: ""
                iconUri = data.getString(LocalPushBean.PARAM_PUSH_ICON_URI) ?: ""
                startTs = data.getLong(LocalPushBean.PARAM_PUSH_START_TS, 0L)
                endTs = data.getLong(LocalPushBean.PARAM_PUSH_END_TS, 0L)
                deepLink = data.getString(LocalPushBean.PARAM_PUSH_DEEP_LINK) ?: ""
                seqId = data.getString(LocalPushBean.PARAM_PUSH_SEQ_ID) ?: ""
            }
        }
        SLog.i("log-localpush", "LocalPushWorker doWork() called  with: pushBean = [$pushBean]")
        if (pushBean != null) {
            if (LocalPushChecker.isPushCanShow(pushBean)) {
                LocalPusher.show(pushBean)
            } else {
                // Reaches onShow2, which in DefaultLocalPushListener only logs, so this path
                // schedules no further push through it.
                LocalPushDispatcher.notifyIgnore(pushBean)
            }
        }

        // Reports success in every case, so WorkManager never retries, even when nothing was
        // shown.
        return Result.success()
    }

    companion object
}
