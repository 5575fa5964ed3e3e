/*
 * Launches the deep link activity with a push-notification intent while nobody is signed in. It
 * checks that the activity finishes, opens the login screen, keeps the link for later and reports
 * the tap to the local stat server.
 */
package com.ralsavo

import android.content.Intent
import android.net.Uri
import com.ralsavo.component.deeplink.DeepLinkUtils
import com.ralsavo.login.LoginActivity
import com.ralsavo.stat.StatServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sg.bigo.common.AppContext

@RunWith(RobolectricTestRunner::class)
class DeepLinkActivityTest {
    @After
    fun tearDown() {
        // Taking the stored link after each test empties it, so a link left by one test cannot
        // surface in the next.
        DeepLinkUtils.takeDeepLink()
    }

    @Test
    fun aNotificationTapReportsItsStat_andItsLinkWaitsForSignIn() {
        AppContext.init(RuntimeEnvironment.getApplication())
        StatServer.start()
        // The count is passed to awaitEvent so that it can skip events of this id recorded before
        // this tap.
        val earlier = StatServer.events("01107001").size
        val link = "ralsavo://tab?tab_id=2"
        val tap = Intent(Intent.ACTION_VIEW, Uri.parse(link)).putExtra("extra_push_from", "push")
            .putExtra("extra_push_msg_type", 7).putExtra("extra_push_seq_id", 42L)

        val activity = Robolectric.buildActivity(DeepLinkActivity::class.java, tap).setup().get()

        assertTrue(activity.isFinishing)
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals(link, DeepLinkUtils.takeDeepLink())
        val clicked = StatServer.awaitEvent("01107001", earlier)
        // The stat's fields come back as strings: the int extra 7 arrives as msg_type and the long
        // 42 as seq_id.
        assertEquals("2", clicked["action"])
        assertEquals("7", clicked["msg_type"])
        assertEquals("42", clicked["seq_id"])
    }
}
