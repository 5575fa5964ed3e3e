package com.ralsavo.component.push2

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import com.ralsavo.component.push.PushSdkInitializer
import com.ralsavo.stat.StatServer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import sg.bigo.common.AppContext
import java.util.concurrent.TimeUnit

/** Offline pushes handed to the app by the push SDK's broadcast, a page and then the end of the fetch. */
@RunWith(RobolectricTestRunner::class)
// its own sandbox: the foreground state is process-wide, and pages other tests leave open would count
@Config(instrumentedPackages = ["com.ralsavo.component.push2.sandbox"])
class OfflinePushHandlerTest {
    private fun payload(pushId: Int, url: String) = JSONObject().put("key_push_id", pushId).put("key_title", "t").put("key_msg", url)
        .put("key_sound", "").put("key_extra", url).put("key_reserved", "{}").put("key_push_type", 0).toString()

    @Test
    fun atMostThreeOfflinePushesAreShown_theOfficialOneOnce() {
        val app = RuntimeEnvironment.getApplication()
        AppContext.init(app)
        StatServer.start()
        com.bigo.common.settings.core.SettingsConfig.setContext(app)
        PushSdkInitializer.initPushSdk(app, false)
        val payloads = arrayOf(payload(7, "ralsavo://a"), payload(14, "ralsavo://official1"), payload(7, "ralsavo://b"),
            payload(14, "ralsavo://official2"), payload(7, "ralsavo://c"), payload(7, "ralsavo://d"))

        app.sendBroadcast(Intent("sg.bigo.sdk.push.PushUtil.ACTION_PUSH_SDK_DATA").setPackage(app.packageName)
            .putExtra("extra_msg_is_collection", true).putExtra("extra_payload_array", payloads).putExtra("extra_page", 1))
        // the SDK hands each broadcast to a pool of two threads, so the end of the fetch is sent once the page is cached
        // (sent together, the end could overtake the page, as it can on a device)
        val cached = System.nanoTime() + TimeUnit.SECONDS.toNanos(20)
        while (OfflinePushHandler.pendingMessages.size < 6 && System.nanoTime() < cached) {
            ShadowLooper.idleMainLooper(); Thread.sleep(5)
        }
        app.sendBroadcast(Intent("sg.bigo.sdk.push.PushUtil.ACTION_PUSH_SDK_EMPTY_DATA").setPackage(app.packageName)
            .putExtra("extra_is_finished", true))

        // the official push goes first; the second official one and those past three are filtered (action 3)
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        val end = System.nanoTime() + TimeUnit.SECONDS.toNanos(20)
        while ((StatServer.events("01107001").count { it["action"] == "3" } < 3 || notifications.size() < 3) && System.nanoTime() < end) {
            ShadowLooper.idleMainLooper(); Thread.sleep(5)
        }
        val shown = notifications.allNotifications
        assertEquals(listOf("ralsavo://official1", "ralsavo://a", "ralsavo://b"), shown.map { it.extras.getString("android.text") })
        assertEquals(3, StatServer.events("01107001").count { it["action"] == "3" })
    }
}
