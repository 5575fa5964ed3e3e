/*
 * Shows an ongoing notification with the current uid and connection state in non-release builds.
 * It uses a channel created once, when the object is first touched. show remembers the last uid
 * and connected flag it posted and skips repeats, so the notification is rebuilt only when either
 * value changes. Tapping the notification opens the activity the router resolves for the developer
 * page.
 */
package com.ralsavo.process

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.ralsavo.component.env.AppEnv
import com.ralsavo.process.provider.Environment2
import com.ralsavo.util.SLog
import sg.bigo.common.AppContext
import sg.bigo.mobile.android.srouter.api.SRouter

object DebugNotifier {

    /**
     * Runs once, on first use of the object. Channels exist only on API 26 and up, where a
     * notification needs one to be shown. The importance set inside apply replaces the default
     * passed to the constructor.
     */
    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !AppEnv.isAppRelease) {
            val channel = NotificationChannel("debug", "Info", NotificationManager.IMPORTANCE_DEFAULT).apply {
                lockscreenVisibility = NotificationCompat.VISIBILITY_PUBLIC
                setShowBadge(false)
                enableLights(false)
                enableVibration(false)
                setSound(null, null)
                importance = NotificationManager.IMPORTANCE_LOW
            }
            val notificationManager = AppContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * Starting at -1 makes the first call post, unless that call passes uid -1 with connected
     * false.
     */
    private var uid: Long = -1
    private var connected = false

    fun show(uid: Long, connected: Boolean) {
        if (!AppEnv.isAppRelease) {
            if (this.uid != uid || this.connected != connected) {
                SLog.logDebug("NotifyDebug", "debugProvider uid:" + Environment2.uid + " countryCode:" + Environment2.countryCode)
                val context = AppContext.getContext()
                this.uid = uid
                this.connected = connected
                val content = "uid:$uid;connected:$connected"
                NotificationCompat.Builder(context, "debug").run {
                    setOngoing(true)
                    setWhen(System.currentTimeMillis())
                    setSmallIcon(android.R.drawable.stat_notify_sync)
                    setContentTitle("RalsaVo debug")
                    setContentText(content)
                    setTicker(content)
                    val intentClass = SRouter.getInstance().findClass("/developer/dev_page")
                    val intent = Intent(context, intentClass)
                    // FLAG_IMMUTABLE is required for pending intents on recent Android versions;
                    // FLAG_UPDATE_CURRENT refreshes an existing matching intent.
                    val pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                    setContentIntent(pendingIntent)
                    val notificationManager = NotificationManagerCompat.from(context)
                    val notification = build()
                    // The fixed id 1 makes each post replace the previous debug notification
                    // rather than add another.
                    notificationManager.notify(1, notification)
                }
            }
        }
    }
}
