/*
 * Covers two paths of ToastUtils. A toast asked for on a worker thread reaches the main looper and
 * is shown as a normal toast. With app notifications turned off, no system toast is shown; the
 * toast's view is added over the current activity and removed once its duration has passed.
 */
package com.ralsavo.util

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import android.widget.TextView
import com.ralsavo.R
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import sg.bigo.common.AppContext

@RunWith(RobolectricTestRunner::class)
class ToastUtilsTest {

    @Before
    fun setUp() {
        // Each test starts with AppContext set to the Robolectric application.
        AppContext.init(RuntimeEnvironment.getApplication())
    }

    @Test
    fun aToastAskedForOffTheMainThreadShowsItsText() {
        val worker = Thread { ToastUtils.showStringToast(R.string.share_failed) }
        worker.start()
        // join makes sure the request was made before the main looper is idled, where the toast is
        // shown.
        worker.join()
        shadowOf(Looper.getMainLooper()).idle()

        val toast = ShadowToast.getLatestToast()
        assertEquals("Share failed", toast.view!!.findViewById<TextView>(android.R.id.message).text.toString())
        assertEquals(1, ShadowToast.shownToastCount())
    }

    @Test
    fun withNotificationsOffTheToastIsLaidOverTheActivityForItsDuration() {
        val app = RuntimeEnvironment.getApplication()
        // Turns app notifications off through Robolectric's NotificationManager shadow, which
        // selects the overlay path.
        shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).setNotificationsEnabled(false)
        // Sets up an activity so one is resumed when the toast is asked for.
        Robolectric.buildActivity(Activity::class.java).setup()

        val toast = ToastUtils.showToastWithGravity("No network", 0, 0)!!

        // No system toast is counted, yet the view already has a parent: it was laid over the
        // activity.
        assertEquals(0, ShadowToast.shownToastCount())
        assertNotNull(toast.view!!.parent)
        // 2000 ms of looper time lets the toast's duration pass, after which the view is detached.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
        assertNull(toast.view!!.parent)
    }
}
