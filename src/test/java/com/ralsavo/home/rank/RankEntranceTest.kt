/*
 * Opens the song tab against the local backend of the LocalAppBackend rule and checks the rank
 * entrance's avatar view. The avatars show the top three flower senders in order, and a tap on the
 * entrance's container starts WebActivity with AppEnv.rankingUrl. A duet removed from the backend
 * before the tab opens drops its flowers from the rank. clearHomeCaches runs after each test so a
 * loaded rank cannot reach the next test.
 */
package com.ralsavo.home.rank

import android.view.View
import com.ralsavo.component.env.AppEnv
import com.ralsavo.component.http.LocalAppBackend
import com.ralsavo.home.clearHomeCaches
import com.ralsavo.home.openSongTab
import com.ralsavo.ui.web.WebActivity
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The song tab's rank entrance against the app backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class RankEntranceTest {
    @get:Rule
    val local = LocalAppBackend()

    @After
    fun tearDown() = clearHomeCaches()

    @Test
    fun theEntranceShowsTheFlowerRanksTopThreeAndATapOpensTheRankingPage() {
        val (home, songTab) = openSongTab()
        val entrance = songTab.binding!!.rankEntrance
        val avatars = entrance.findViewById<com.ralsavo.home.rank.widget.RankEntranceAvatarView>(com.ralsavo.home.R.id.avatarView)
        // The rank loads asynchronously, so the test waits until exactly three items are present
        // before it reads their uids.
        local.await { avatars.flowerRankItems.size == 3 }
        // the seed's duets: 1001 got 30 flowers, 1003 21 + 4, 1002 12, 1004 5
        assertEquals(listOf(1001L, 1003L, 1002L), avatars.flowerRankItems.map { it.uid })
        assertEquals(View.VISIBLE, avatars.findViewById<View>(com.ralsavo.home.R.id.rank_3).visibility)

        // Clears the activities started while the tab opened, so nextStartedActivity returns the
        // one the click starts.
        shadowOf(home).clearNextStartedActivities()
        entrance.findViewById<View>(com.ralsavo.home.R.id.container).performClick()
        val page = shadowOf(home).nextStartedActivity
        assertEquals(WebActivity::class.java.name, page.component!!.className)
        assertEquals(AppEnv.rankingUrl, page.getStringExtra("extra_url"))
    }

    @Test
    fun aDeletedDuetsFlowersLeaveTheRank() {
        // 1001's only duet, with its 30 flowers, is gone
        local.backend.duets.remove(501L)
        val avatars = openSongTab().second.binding!!.rankEntrance
            .findViewById<com.ralsavo.home.rank.widget.RankEntranceAvatarView>(com.ralsavo.home.R.id.avatarView)
        local.await { avatars.flowerRankItems.size == 3 }
        // With duet 501 gone, 1001's 30 flowers no longer count and the others move up: 1003 with
        // 25, 1002 with 12, and 1004 with 5 takes third place.
        assertEquals(listOf(1003L, 1002L, 1004L), avatars.flowerRankItems.map { it.uid })
    }
}
