package com.ralsavo.component.push.localpush

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.preference.PreferenceManager
import com.ralsavo.DeepLinkActivity
import com.ralsavo.TestWorkManager
import com.ralsavo.component.lifecycle.AppLifecycleManager
import com.ralsavo.stat.StatServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import sg.bigo.sdk.blivestat.BLiveStatisSDK
import java.util.concurrent.TimeUnit

/** The recall push as PushUnit registers it: going to background schedules it through WorkManager, which shows it. */
@RunWith(RobolectricTestRunner::class)
// its own sandbox: the started-page count is process-wide, and pages other tests leave open would count
@Config(instrumentedPackages = ["com.ralsavo.component.push.localpush.sandbox"])
class LocalPushControllerTest {
    @Test
    fun goingToBackgroundSchedulesARecallPushThatIsShownAndReported() {
        val app = RuntimeEnvironment.getApplication()
        StatServer.start() // sets the app's context too
        com.bigo.common.settings.core.SettingsConfig.setContext(app)
        TestWorkManager.initialize()
        // the developer settings: recall push on, and the next one due 1 ms after going to background
        val prefs = PreferenceManager.getDefaultSharedPreferences(app)
        prefs.edit().putString("recall_push_enable", "true").putString("debugForceRecallPushDelay", "1").commit()
        AppLifecycleManager.init(app)
        LocalPushController.register()

        Robolectric.buildActivity(Activity::class.java).setup().pause().stop()

        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        val end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10)
        while (notifications.size() == 0 && System.nanoTime() < end) { ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS); Thread.sleep(5) }
        // each show schedules the next one; switched off, the chain ends
        prefs.edit().putString("recall_push_enable", "false").putString("debugForceRecallPushDelay", "0").commit()
        val shown = notifications.getNotification("LocalPush_210", 210 shl 16)
        assertEquals(LocalPushController.texts.map { it.first }.first(), shown.extras.getString("android.title"))
        assertEquals(DeepLinkActivity::class.java.name, shadowOf(shown.contentIntent).savedIntent.component!!.className)
        // its show is reported (deferred: an immediate event carries it out)
        while (StatServer.events("01107002").isEmpty() && System.nanoTime() < end) {
            BLiveStatisSDK.instance().reportGeneralEventImmediately("flush", emptyMap()); Thread.sleep(100)
        }
        assertEquals("1", StatServer.awaitEvent("01107002")["action"])
    }
}
