package com.ralsavo.home.ring

import android.view.View
import com.ralsavo.component.backend.AppBackend
import com.ralsavo.component.http.LocalAppBackend
import com.ralsavo.home.clearHomeCaches
import com.ralsavo.home.openSongTab
import com.ralsavo.home.ring.dialog.RingDialog
import com.ralsavo.home.ring.repository.RingRepository
import com.ralsavo.ui.web.WebActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** The song tab's ring entrance against the app backend stand-in: the running activity, its tip once, its page on a tap. */
@RunWith(RobolectricTestRunner::class)
class RingEntranceTest {
    @get:Rule
    val local = LocalAppBackend()

    @After
    fun tearDown() = clearHomeCaches()

    @Test
    fun theRingActivityComesFromTheBackendItsTipShowsOnceAndATapOpensItsPage() {
        // a ring activity starts (one no earlier home has shown)
        local.backend.activities.add(0, AppBackend.Activity(70L, "Duet night", 1))
        val (home, songTab) = openSongTab()
        val entrance = songTab.binding!!.ringEntrance
        // its tip shows over home
        local.await { ShadowDialog.getLatestDialog() is RingDialog }
        val tip = ShadowDialog.getLatestDialog()
        assertTrue(tip.isShowing)
        assertEquals(View.VISIBLE, entrance.visibility)
        tip.dismiss()

        // the next home start shows the entrance without the tip
        local.await { runBlocking { RingRepository.isRingTipShow(70L) } == false }
        ShadowDialog.reset()
        val (again, againTab) = openSongTab()
        local.await { againTab.ringViewModel.ringSelection().value != null }
        ShadowLooper.idleMainLooper()
        assertEquals(null, ShadowDialog.getLatestDialog())

        // a tap on the entrance opens the activity's page
        shadowOf(again).clearNextStartedActivities()
        againTab.binding!!.ringEntrance.performClick()
        val page = shadowOf(again).nextStartedActivity
        assertEquals(WebActivity::class.java.name, page.component!!.className)
        assertEquals(local.backend.fileUrl("activity", 70), page.getStringExtra("extra_url"))
        home.finish()
    }
}
