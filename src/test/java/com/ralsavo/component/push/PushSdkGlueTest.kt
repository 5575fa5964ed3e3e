/*
 * Runs the app's push path end to end in one Robolectric process. PushSdkInitializer starts the
 * push SDK, a LinkdWrapper logs in to a local FakeLinkd, and WsPushHelper and PushServiceHelper
 * connect the SDK to that link. The fake then sends a push frame whose JSON payload carries seqid
 * 90042, and the test waits for the notification. It checks that the ack frame the fake receives
 * holds 90042, that the notification text is the payload's key_msg, and that StatServer has two
 * new 01107001 events in order. tearDown logs the link out and stops the fake's server.
 */
package com.ralsavo.component.push

import com.google.android.gms.common.ShadowGoogleApiAvailability
import com.ralsavo.component.account.AccountManager2
import com.ralsavo.component.account.Token
import com.ralsavo.component.account.UserData
import org.json.JSONObject
import org.junit.After
import android.app.NotificationManager
import android.content.Context
import com.ralsavo.stat.StatServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import sg.bigo.bigowebsocket.channel.ChannelUrl
import sg.bigo.bigowebsocket.linkdwrapper.FakeLinkd
import sg.bigo.bigowebsocket.linkdwrapper.Linkd64Wrapper
import sg.bigo.bigowebsocket.linkdwrapper.LinkdConnectionApi
import sg.bigo.bigowebsocket.linkdwrapper.LinkdWrapper
import sg.bigo.bigowebsocket.linkdwrapper.LinkdWrapper2
import sg.bigo.bigowebsocket.linkdwrapper.LoginInfo
import sg.bigo.common.AppContext
import sg.bigo.sdk.exchangekey.SdkConfig
import sg.bigo.svcapi.proto.ProtoHelper
import java.util.concurrent.TimeUnit

/** The app's push glue started as PushUnit, ProcessBinder and KGlobalsConnection call it, on a local FakeLinkd: a push is shown. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowGoogleApiAvailability::class], instrumentedPackages = ["com.google.android.gms.common"])
class PushSdkGlueTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The fake link server; its url is the login target and its socket carries the push frame.
     */
    private val fake = FakeLinkd()
    /**
     * Assigned during the test, then logged out in tearDown.
     */
    private lateinit var linkd: LinkdWrapper

    @After
    fun tearDown() {
        linkd.logout()
        fake.server.shutdown()
    }

    @Test
    fun aLongLinkPushIsShownAsANotificationAndReported() {
        AppContext.init(app)
        StatServer.start()
        // the settings the display reads (ConfigUnit sets their context in the app)
        com.bigo.common.settings.core.SettingsConfig.setContext(app)
        // StatServer may already hold 01107001 events from other tests, so the new ones are read
        // by index starting here.
        val earlier = StatServer.events("01107001").size
        SdkConfig.configure({ }, 1, 1)
        // The saved uid 1001 matches the uid in the LoginInfo used below.
        AccountManager2.saveUserData(UserData().apply { setUid(1001L); setToken(Token.fromString("cookie-1")) })
        // app process: PushUnit
        PushSdkInitializer.initPushSdk(app, true)
        PushSdkInitializer.startWorkTask()
        // long-link process: ProcessBinder.updateUser, then KGlobalsConnection hands its binder over
        val host = LinkdWrapper2.Builder().build(app, FakeLinkd.loginConfig)
        linkd = LinkdWrapper(host, Linkd64Wrapper(host, true), false)
        linkd.setForeground(true)
        WsPushHelper.initWsPush(app, linkd)
        PushServiceHelper.bindPushServices(WsPushHelper.getPushBinder(), null, app)

        // The fake is set to accept before login opens the connection.
        fake.accept()
        linkd.login(ChannelUrl(fake.url), LoginInfo().apply { uid = 1001L; appId = 18; cookie = "c"; token = "t" },
            object : LinkdConnectionApi.LoginCallback {
                override fun onCookieReceived(resultCode: Int, cookieInfo: String?) {}
                override fun onConnected() {}
                override fun onDisconnected(errorCode: Int) {}
                override fun onLoginFailed(errorCode: Int) {}
            })
        fake.next(512921)
        // seqid sits inside key_reserved as a nested JSON string; 90042 is the value the ack and
        // the report must carry back.
        val content = JSONObject().put("key_push_id", 7).put("key_title", "t").put("key_msg", "hello").put("key_sound", "")
            .put("key_extra", "").put("key_reserved", JSONObject().put("seqid", "90042").toString()).put("key_push_type", 0).toString()
        val bytes = content.toByteArray()
        // The size counts the three ints written here (12 bytes), the payload, and the int and
        // byte appended after it, plus 4 more bytes for marshall. For a 100-byte payload that is
        // 121 bytes.
        val body = fake.body(16 + bytes.size + 5).putInt(18).putInt(5).putInt(9)
        ProtoHelper.marshall(body, bytes)
        body.putInt(0).put(0.toByte())
        val end = System.nanoTime() + TimeUnit.SECONDS.toNanos(5)
        // The push is sent only once stateTracker.state reaches 2, or once the 5 s deadline
        // passes.
        while (linkd.stateTracker.state != 2 && System.nanoTime() < end) { ShadowLooper.idleMainLooper(); Thread.sleep(5) }
        // Sent on the fake's accepted socket, the connection the link logged in on.
        fake.send(fake.socket, 528151, body)

        // the SDK hands the push to the app's callback (PushSdkInitializer) and acks it to the long link
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // This wait uses the same deadline as the one above, so together they have 5 s.
        while (notifications.size() == 0 && System.nanoTime() < end) { ShadowLooper.idleMainLooper(); Thread.sleep(5) }
        // The long at offset 20 of the ack frame's body is compared with the payload's seqid.
        assertEquals(90042L, fake.next(0x19C).body.getLong(20))
        // single fails if no notification or more than one was posted.
        val shown = notifications.allNotifications.single()
        assertEquals("hello", shown.extras.getString("android.text"))
        // received (action 1), then shown without a picture (action 6, pic_load 0)
        val reports = listOf(StatServer.awaitEvent("01107001", earlier), StatServer.awaitEvent("01107001", earlier + 1))
        // Indexes earlier and earlier + 1 are the first two events added after the count taken at
        // the start.
        assertEquals(listOf("1", "6"), reports.map { it["action"] })
        assertEquals("90042", reports[0]["seq_id"])
    }
}
