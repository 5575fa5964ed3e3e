package com.ralsavo.home

import android.content.Intent
import android.view.KeyEvent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralsavo.R
import com.ralsavo.component.http.LocalAppBackend
import com.ralsavo.home.songtab.SongFragment
import com.ralsavo.home.songtab.SongTabFragment
import com.ralsavo.home.songtab.tabs.SongTabView
import com.ralsavo.unit.AppInfo
import com.ralsavo.unit.init.DiskLruCacheUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import sg.bigo.mobile.android.srouter.api.SRouter
import java.util.concurrent.TimeUnit

/** Home as the route /feat/home opens it, against the app backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    @get:Rule
    val local = LocalAppBackend()

    @Before
    fun setUp() {
        DiskLruCacheUnit(AppInfo(RuntimeEnvironment.getApplication())).initInternal()
    }

    private fun openHome(intent: Intent = Intent()): HomeActivity {
        val target = SRouter.getInstance().findClass("/feat/home")
        assertEquals(HomeActivity::class.java, target)
        intent.setClass(RuntimeEnvironment.getApplication(), target)
        return Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()
    }

    @Test
    fun homeShowsItsTabsAndTheSongTabShowsTheBackendsTabsAndSongs() {
        val home = openHome()
        val fragment = home.supportFragmentManager.fragments.single() as HomeFragment
        val strip = fragment.binding!!.tabStrip
        val tab = strip.getTabView(0) as HomeTabView
        assertEquals(home.getString(R.string.home_str_tab_song), tab.findViewById<TextView>(com.ralsavo.home.R.id.title).text)
        val songTab = fragment.childFragmentManager.fragments.single() as SongTabFragment
        // the tabs for the device's language (en): all songs, and English
        local.await { songTab.tabAdapter != null }
        val titles = (0 until songTab.tabAdapter!!.count).map { songTab.tabAdapter!!.songTabAt(it)!!.title() }
        assertEquals(listOf("Hot", "English"), titles)
        assertTrue(songTab.binding!!.tabStrip.getTabView(0) is SongTabView)
        // the first tab's songs, most flowered first
        local.await { (songTab.tabAdapter!!.currentFragment() as? SongFragment)?.songAdapter?.itemCount ?: 0 > 0 }
        val list = (songTab.tabAdapter!!.currentFragment() as SongFragment).singBinding!!.songList
        assertEquals(20, list.adapter!!.itemCount)
        assertEquals("Hello Again", songTitle(list, 0))
    }

    private fun songTitle(list: RecyclerView, position: Int): CharSequence {
        list.measure(0, 0)
        list.layout(0, 0, 1080, 4000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
            .findViewById<TextView>(com.ralsavo.home.R.id.tv_song_name).text
    }

    @Test
    fun backOnceShowsTheHintAndTwiceWithinTwoSecondsLeaves() {
        val home = openHome()
        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        assertFalse(home.onKeyDown(KeyEvent.KEYCODE_BACK, back))
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
        assertEquals(home.getString(com.ralsavo.home.R.string.home_str_exit_hint), ShadowToast.getTextOfLatestToast())
        assertFalse(home.isFinishing)
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, back))
    }
}
