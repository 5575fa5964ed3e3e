package com.ralsavo.component.stat

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralsavo.component.backend.model.common.SongData
import com.ralsavo.component.backend.model.common.SongItem
import com.ralsavo.component.backend.model.song.SongType
import com.ralsavo.stat.StatServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** List exposure (02001003): the items shown at least a third on screen since the last report, sent when the list rests. */
@RunWith(RobolectricTestRunner::class)
class ListScrollFinishReporterTest {
    private val items = (0 until 10).map { SongItem(SongData(100L + it, SongType.ORIGINAL, "song $it", null, null, null), it) }

    @Test
    fun itemsShownAThirdOrMoreAreReportedOnceTheListRests() {
        StatServer.start()
        val earlier = StatServer.events("02001003").size
        val context = RuntimeEnvironment.getApplication()
        // a 1000 px list of 450 px rows: the third row shows 100 px (less than a third) at first
        val list = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun getItemCount() = items.size
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                    object : RecyclerView.ViewHolder(View(context).apply { layoutParams = RecyclerView.LayoutParams(500, 450) }) {}
                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
            }
        }
        val reporter = ListScrollFinishReporter("SEARCH", list, object : IndexedProvider<SongItem> {
            override val size get() = items.size
            override fun get(index: Int) = items.getOrNull(index)
        })
        list.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 500, 1000)

        reporter.onScrollIdle()
        val first = StatServer.awaitEvent("02001003", earlier)
        assertEquals("100:100:3:0,101:101:3:1", first["resource_ids"])
        assertEquals("SEARCH", first["refer"])

        // after a report only what is shown from then on counts: rows 2 and 3, row 4 shows 100 px
        list.scrollBy(0, 900)
        reporter.onScrollIdle()
        assertEquals("102:102:3:2,103:103:3:3", StatServer.awaitEvent("02001003", earlier + 1)["resource_ids"])
    }
}
