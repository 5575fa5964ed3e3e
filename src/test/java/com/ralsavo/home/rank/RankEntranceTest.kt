package com.ralsavo.home.rank

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.ralsavo.component.http.LocalAppBackend
import com.ralsavo.home.rank.viewmodel.RankViewModel
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The rank entrance against the app backend stand-in: the top three by the flowers their duets received. */
@RunWith(RobolectricTestRunner::class)
class RankEntranceTest {
    @get:Rule
    val local = LocalAppBackend()

    @Test
    fun theEntranceShowsTheFlowerRanksTopThree() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val model = ViewModelProvider(activity).get(RankViewModel::class.java)
        model.refresh()
        local.await { model.entranceData().value != null }
        // the seed's duets: 1001 got 30 flowers, 1003 21 + 4, 1002 12, 1004 5
        val top = model.entranceData().value!!.rankData!!.rankItems!!
        assertEquals(listOf(1001L, 1003L, 1002L), top.map { it.uid })
    }
}
