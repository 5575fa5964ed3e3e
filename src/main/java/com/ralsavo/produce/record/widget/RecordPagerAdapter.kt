/*
 * Feeds a ViewPager one AudioRecordFragment for each entry of the song's details, and its tab
 * strip one RecordSongTabView titled by that entry's type. The pager creates fragments through
 * getItem, but each one is recorded by position only in instantiateItem. So getPage returns null
 * until the pager has attached that position. The strip's selection changes are passed on to the
 * tab view's selected look.
 */
package com.ralsavo.produce.record.widget

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.ralsavo.component.backend.model.song.SongType
import com.ralsavo.produce.R
import com.ralsavo.produce.proto.ProduceSong
import com.ralsavo.produce.record.AudioRecordFragment
import com.ralsavo.ui.widget.PagerSlidingTabStrip
import sg.bigo.common.AppContext

/** One lyric page for each version of the song that can be sung (without music, the song, its climax), with its tab. */
class RecordPagerAdapter(fm: FragmentManager, song: ProduceSong) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT), PagerSlidingTabStrip.TabStateListener {
    private val details = song.details()
    /**
     * Filled in instantiateItem, which also runs when the FragmentManager reuses a fragment and
     * getItem is skipped. An entry is overwritten for its position and never removed here.
     */
    private val pages = HashMap<Int, AudioRecordFragment>()

    override fun getCount() = details.size

    override fun getItem(position: Int): Fragment = AudioRecordFragment.newInstance(details[position])

    override fun instantiateItem(container: android.view.ViewGroup, position: Int): Any =
        super.instantiateItem(container, position).also { pages[position] = it as AudioRecordFragment }

    /** The page at [position] once the pager made it. */
    fun getPage(position: Int): Any? = pages[position]

    override fun getPageTitle(position: Int): CharSequence = AppContext.getContext().getString(
        when (details[position].itemType) {
            SongType.WITHOUT_MUSIC -> R.string.produce_without_music
            SongType.CLIMAX -> R.string.produce_apex
            else -> R.string.produce_solo
        }
    )

    override fun getTabView(position: Int): View = RecordSongTabView(getPageTitle(position), AppContext.getContext(), 0.toByte())

    override fun onTabStateChanged(tab: View, position: Int, selected: Boolean) {
        (tab as? RecordSongTabView)?.setTabSelected(selected)
    }
}
