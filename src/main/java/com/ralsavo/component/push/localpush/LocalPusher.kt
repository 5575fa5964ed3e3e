/*
 * Posts local notifications in two steps: schedule stamps a fresh seqId and enqueues delayed
 * one-time work under the bean's unique work name, and show, run later by LocalPushWorker, builds
 * and posts a notification that opens DeepLinkActivity. Each step then notifies
 * LocalPushDispatcher synchronously, and the show event is what leads DefaultLocalPushListener to
 * schedule the following push.
 */
package com.ralsavo.component.push.localpush

import android.app.PendingIntent
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.core.app.NotificationCompat
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.ralsavo.DeepLinkActivity
import com.ralsavo.R
import com.ralsavo.component.push2.NotificationHelper
import com.ralsavo.component.push2.NotificationUtil
import com.ralsavo.util.SLog
import sg.bigo.common.AppContext
import sg.bigo.common.DigestUtils
import java.util.UUID
import java.util.concurrent.TimeUnit
import sg.bigo.mobile.android.aab.res.ResourceUtils

object LocalPusher {

    @JvmStatic
    fun schedule(pushBean: LocalPushBean) {
        // Hex MD5 of the time plus a random UUID gives each schedule a distinct seqId; it is
        // written into the caller's bean, which for the controller is its shared template.
        val seq = DigestUtils.md5Hex("${System.currentTimeMillis()}_${UUID.randomUUID()}")
        pushBean.seqId = seq

        val workManager = WorkManager.getInstance(AppContext.getContext())
        // Cancelling and then enqueuing with REPLACE keeps a single pending push per work name.
        workManager.cancelUniqueWork(pushBean.uniqueWorkName)
        val currentTs = System.currentTimeMillis()
        // E.g. startTs set 30000 ms ahead gives 30000 minus the milliseconds that have passed
        // since it was set.
        val initialDelay = pushBean.startTs - (currentTs.coerceAtLeast(0L))
        SLog.i("log-localpush", "pendingNotify(): pushBean:$pushBean, initialDelay:$initialDelay")
        // Every bean field goes into the input data under the PARAM keys that LocalPushWorker
        // reads back.
        val workRequest = OneTimeWorkRequest.Builder(LocalPushWorker::class.java)
            .setInitialDelay(initialDelay, TimeUnit.MILLISECONDS)
            .setInputData(
                Data.Builder()
                    .putInt(LocalPushBean.PARAM_PUSH_ID, pushBean.id)
                    .putInt(LocalPushBean.PARAM_PUSH_TYPE_ID, pushBean.typeId)
                    .putString(LocalPushBean.PARAM_PUSH_MAIN_TITLE, pushBean.mainTitle)
                    .putString(LocalPushBean.PARAM_PUSH_SUB_TITLE, pushBean.subTitle)
                    .putString(LocalPushBean.PARAM_PUSH_ICON_URI, pushBean.iconUri)
                    .putLong(LocalPushBean.PARAM_PUSH_START_TS, pushBean.startTs)
                    .putLong(LocalPushBean.PARAM_PUSH_END_TS, pushBean.endTs)
                    .putString(LocalPushBean.PARAM_PUSH_DEEP_LINK, pushBean.deepLink)
                    .putString(LocalPushBean.PARAM_PUSH_SEQ_ID, pushBean.seqId)
                    .build()
            )
            .build()
        workManager.enqueueUniqueWork(pushBean.uniqueWorkName, ExistingWorkPolicy.REPLACE, workRequest)

        // Runs the listeners' onClick2 on this thread before returning.
        LocalPushDispatcher.notifyPush(pushBean)
    }

    @JvmStatic
    fun show(pushBean: LocalPushBean) {
        SLog.i("log-localpush", "LocalPusher showNotify() called  with: pushBean = [$pushBean]")

        val context = AppContext.getContext()
        val channelId = ResourceUtils.getString(R.string.channel_message)
        val mBuilder: NotificationCompat.Builder = NotificationHelper.getInstance().createBuilder(channelId)
        //show notification
        val notifyTag = "LocalPush_${pushBean.typeId}"
        // Puts typeId in the upper bits and id in the low 16: 210 and 0 give 13762560; ids of
        // 65536 or more overlap the typeId bits.
        val notifyId: Int = (pushBean.typeId shl 16) or (pushBean.id)
        //pending intent
        val forward = Intent(Intent.ACTION_VIEW).run {
            setClass(context, DeepLinkActivity::class.java)
            putExtra("extra_push_from", "local_push")
            // Stored through writeToParcel, so the receiving activity gets the whole bean, seqId
            // included.
            putExtra("extra_local_push_bean", pushBean)

            data = try {
                Uri.parse(pushBean.deepLink).buildUpon()
                    .appendQueryParameter("ts", System.currentTimeMillis().toString())
                    .build()
            } catch (e: Exception) {
                SLog.w("LocalPusher", "parse deeplink fail. e:$e")
                null
            }
            flags = (Intent.FLAG_ACTIVITY_NEW_TASK)
            this
        }

        // Uses request code 0 for every push; UPDATE_CURRENT refreshes the extras of a matching
        // pending intent, and ONE_SHOT lets it fire once.
        val pendingIntent: PendingIntent? = PendingIntent.getActivity(
            context, 0,
            forward, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        mBuilder.setContentIntent(pendingIntent)
        mBuilder.setPriority(NotificationCompat.PRIORITY_MAX)
        mBuilder.setPriority(NotificationCompat.PRIORITY_MAX)
        mBuilder.setAutoCancel(true)
        mBuilder.setSmallIcon(NotificationUtil.getSmallIconRes())
        //image
        val resources = ResourceUtils.getResources()
        val bitmap = BitmapFactory.decodeResource(
            resources,
            R.drawable.ic_recall_push
        )
        //title
        mBuilder.setContentTitle(pushBean.mainTitle)
        //text
        mBuilder.setContentText(pushBean.subTitle)
        mBuilder.setLargeIcon(bitmap)
        SLog.i(
            "LocalPusher",
            "showPush() called with: forward.getExtras() = [${forward.extras}"
        )
        // Tag and id stay the same across every show of one bean.
        NotificationUtil.showNotification(mBuilder, notifyTag, notifyId, false)
        // Runs the listeners' onDismiss, which reports the show and, for typeId 210, schedules the
        // next push.
        LocalPushDispatcher.notifyShow(pushBean)
    }

}
