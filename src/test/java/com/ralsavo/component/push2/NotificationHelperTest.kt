/*
 * Creates the app's notification channels through NotificationHelper and posts one notification
 * with NotificationUtil, checked against Robolectric's NotificationManager shadow. The channel ids
 * are sorted before comparing, so only which six exist matters, not their creation order. The
 * aggregation channel's importance must be LOW. The posted notification must be the only one, on
 * the message channel, with the given title, and found under tag "push".
 */
package com.ralsavo.component.push2

import android.app.NotificationManager
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sg.bigo.common.AppContext

@RunWith(RobolectricTestRunner::class)
class NotificationHelperTest {
    private val app = RuntimeEnvironment.getApplication()
    private val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    @Test
    fun channelsAreCreatedAndAPushIsPostedOnOne() {
        AppContext.init(app)
        NotificationHelper.getInstance().createNotificationChannels()
        // Sorted on both sides, so a channel added twice or missing changes the list and fails.
        assertEquals(
            listOf("aggregation", "event", "floatNotify", "message", "progress", "silence"),
            manager.notificationChannels.map { it.id }.sorted()
        )
        assertEquals(NotificationManager.IMPORTANCE_LOW, manager.getNotificationChannel("aggregation").importance)

        val builder = NotificationUtil.buildNotification(app, "message", "Title", "ticker", "Body")
        NotificationUtil.showNotification(builder, "push", 0, false)
        val posted = shadowOf(manager).allNotifications.single()
        assertEquals("message", posted.channelId)
        assertEquals("Title", posted.extras.getCharSequence("android.title").toString())
        // The id is read from the seed after the post, so it matches only if the post used the
        // seed's current value.
        assertNotNull(shadowOf(manager).getNotification("push", NotificationUtil.notificationIdSeed.get()))
    }
}
