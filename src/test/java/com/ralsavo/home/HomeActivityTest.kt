package com.ralsavo.home

import android.content.Intent
import android.view.KeyEvent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bigo.common.settings.SettingsConfig
import com.bigo.common.settings.SettingsManager
import com.imo.android.imoim.sso.ImoSsoApp
import com.ralsavo.component.backend.model.userinfo.UserInfo
import com.ralsavo.component.http.LocalAppBackend
import com.ralsavo.component.repository.userinfo.CacheData
import com.ralsavo.component.repository.userinfo.UserInfoCache
import com.ralsavo.component.resource.api.local.MixVocalResource
import com.ralsavo.produce.record.AudioRecordActivity
import com.ralsavo.home.songtab.SongFragment
import com.ralsavo.home.songtab.SongTabFragment
import com.ralsavo.home.songtab.tabs.SongTabView
import com.ralsavo.home.widget.dialog.ShareDialog
import com.ralsavo.songplay.SongPlayer
import com.ralsavo.ui.imo.ImoDownloadActivity
import com.ralsavo.unit.AppInfo
import com.ralsavo.unit.init.DiskLruCacheUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import com.ralsavo.component.account.AccountManager2
import com.ralsavo.component.account.Token
import com.ralsavo.component.account.UserData
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import sg.bigo.mobile.android.srouter.api.SRouter
import java.util.concurrent.TimeUnit

/** Home as the route /feat/home opens it, against the app backend stand-in. */
@RunWith(RobolectricTestRunner::class)
// its own sandbox: each home's start leaves its downloads going on in a process-wide queue after the test
@Config(instrumentedPackages = ["com.ralsavo.ui.dialog"])
class HomeActivityTest {
    @get:Rule
    val local = LocalAppBackend()

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        DiskLruCacheUnit(AppInfo(app)).initInternal()
        // the settings the app's units set up at its start
        SettingsManager.init(SettingsConfig.Builder().context(app).build())
        // home opens for a signed-in user (the backend refuses others with 401, which signs out)
        AccountManager2.saveUserData(UserData().apply { setUid(1001L); setToken(Token.fromString("cookie-1001")) })
    }

    /** The disk caches live as long as the test process: what this test stored must not reach the next one. */
    @After
    fun tearDown() {
        AccountManager2.clear()
        for (name in listOf("ApiCacheHelper", "dynamic-resource")) {
            DiskLruCacheUnit.diskCache?.get(name)?.dir?.listFiles()?.forEach { it.delete() }
        }
    }

    private fun openHome(intent: Intent = Intent()): HomeActivity {
        val target = SRouter.getInstance().findClass("/feat/home")
        assertEquals(HomeActivity::class.java, target)
        intent.setClass(RuntimeEnvironment.getApplication(), target)
        return Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()
    }

    /** The song list of the song tab's first tab, once its first page is there. */
    private fun firstSongList(home: HomeActivity): SongFragment {
        val fragment = home.supportFragmentManager.fragments.single() as HomeFragment
        val songTab = fragment.childFragmentManager.fragments.filterIsInstance<SongTabFragment>().single()
        local.await { (songTab.tabAdapter?.currentFragment() as? SongFragment)?.songAdapter?.itemCount ?: 0 > 0 }
        return songTab.tabAdapter!!.currentFragment() as SongFragment
    }

    private fun songRow(list: RecyclerView, position: Int): android.view.View {
        list.measure(0, 0)
        list.layout(0, 0, 1080, 4000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun homeShowsItsTabsAndTheSongTabShowsTheBackendsTabsAndSongs() {
        val home = openHome()
        val fragment = home.supportFragmentManager.fragments.single() as HomeFragment
        val tab = fragment.binding!!.tabStrip.getTabView(0) as HomeTabView
        assertEquals(home.getString(R.string.home_str_tab_song), tab.findViewById<TextView>(R.id.title).text)
        val songTab = fragment.childFragmentManager.fragments.filterIsInstance<SongTabFragment>().single()
        // the tabs for the device's language (en): all songs, and English
        local.await { songTab.tabAdapter != null }
        val titles = (0 until songTab.tabAdapter!!.count).map { songTab.tabAdapter!!.songTabAt(it)!!.title() }
        assertEquals(listOf("Hot", "English"), titles)
        assertTrue(songTab.binding!!.tabStrip.getTabView(0) is SongTabView)
        // the first tab's first page, most flowered first
        val list = firstSongList(home).singBinding!!.songList
        assertEquals(20, list.adapter!!.itemCount)
        assertEquals("Hello Again", songRow(list, 0).findViewById<TextView>(R.id.tv_song_name).text)
    }

    @Test
    fun aSongListLoadsMoreAndRefreshes() {
        val songs = firstSongList(openHome())
        val refresh = songs.singBinding!!.refreshContainer
        // the seed's 23 songs: 20, then 3 more, then the end
        refresh.autoLoadMore()
        local.await { songs.viewModel.songLiveData().value!!.songs.size == 23 }
        // a short page (3 < 20) is the end at once
        assertTrue(songs.viewModel.songLiveData().value!!.noMoreData)
        refresh.autoLoadMore()
        local.await { songs.viewModel.songLiveData().value!!.noMoreData }
        local.await { songs.songAdapter.itemCount == 24 } // with the no-more footer
        refresh.autoRefresh()
        local.await { songs.viewModel.songLiveData().value!!.songs.size == 20 && !refresh.isRefreshing() }
    }

    @Test
    fun aSongsPlayButtonPreviewsItAndItsSingButtonRoutesToTheRecordScreen() {
        val songs = firstSongList(openHome())
        val row = songRow(songs.singBinding!!.songList, 0)
        row.findViewById<android.view.View>(R.id.btn_play).performClick()
        // song 11 ("Hello Again") is the song player's song
        local.await { SongPlayer.currentSong() == MixVocalResource(11) }
        row.findViewById<android.view.View>(R.id.btn_sing).performClick()
        val started = generateSequence { shadowOf(songs.requireActivity()).nextStartedActivity }
        assertEquals(11L, started.first { it.component?.className == AudioRecordActivity::class.java.name }.getLongExtra("item_id", 0))
    }

    @Test
    fun backOnceShowsTheHintAndTwiceWithinTwoSecondsLeaves() {
        val home = openHome()
        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        assertFalse(home.onKeyDown(KeyEvent.KEYCODE_BACK, back))
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
        ShadowLooper.idleMainLooper()
        // home's start may show toasts of its own (the flowers it fetches); the hint is the one with the message view
        val hints = shadowOf(RuntimeEnvironment.getApplication()).shownToasts
            .mapNotNull { it.view?.findViewById<TextView>(android.R.id.message)?.text?.toString() }
        assertEquals(listOf(home.getString(R.string.home_str_exit_hint)), hints)
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, back))
    }

    @Test
    fun aShareIntentShowsTheShareDialogWhoseConfirmGoesToTheImoDownloadPageWithoutImo() {
        val intent = Intent("share_to_imo").putExtra("duet_id", 501L).putExtra("song_title", "Hello Again")
            .putExtra("vocal_length", 125000)
        val home = openHome(intent)
        ShadowLooper.idleMainLooper()
        val dialog = ShadowDialog.getShownDialogs().filterIsInstance<ShareDialog>().single()
        assertTrue(dialog.isShowing)
        assertEquals("Hello Again", dialog.findViewById<TextView>(com.ralsavo.R.id.songTv).text)
        dialog.findViewById<android.view.View>(com.ralsavo.R.id.confirmBtn).performClick()
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(ImoDownloadActivity::class.java.name, next.component!!.className)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun withImoTheShareDialogsConfirmSharesTheDuetsLinkWithTheUsersEncryptedUidToImo() {
        ImoSsoApp().install(RuntimeEnvironment.getApplication())
        openHome(Intent("share_to_imo").putExtra("duet_id", 501L).putExtra("song_title", "Hello Again"))
        ShadowLooper.idleMainLooper()
        ShadowDialog.getShownDialogs().filterIsInstance<ShareDialog>().single()
            .findViewById<android.view.View>(com.ralsavo.R.id.confirmBtn).performClick()
        // the encrypted uid comes from the backend first, then the share goes to the IMO app
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var share: Intent? = null
        local.await { share = generateSequence { app.nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_SEND }; share != null }
        assertEquals(ImoSsoApp.PACKAGE, share!!.`package`)
        val link = share!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(link, link.contains("&duet_id=501&uid=${local.backend.encryptedUids[1001L]}"))
    }

    @Test
    // a sandbox of its own: no other test's home downloads the same pictures beside this one's
    @Config(instrumentedPackages = ["com.ralsavo.ui.dialog", "com.ralsavo.home"])
    fun aFlowerIntentShowsTheReceivedFlowerDialog() {
        // the sender's profile as the app last fetched it; home's start downloads the dialog's pictures
        UserInfoCache.put(1002L, CacheData(UserInfo(nickName = "Omar", uid = "1002"), CacheData.CACHE_TYPE_NET))
        val home = Robolectric.buildActivity(HomeActivity::class.java, Intent()).setup()
        local.awaitFlowerPictures()
        // a flower push opened while home runs
        home.newIntent(Intent().putExtra("flower", true).putExtra("from_uid", 1002L).putExtra("recv_id", "r-1")
            .putExtra("title", "For your duet").putExtra("flower_str", "3 flowers"))
        // the received-flower dialog with the sender's flowers (home's start may show dialogs of its own after it)
        local.await {
            ShadowLooper.idleMainLooper()
            ShadowDialog.getShownDialogs().any { it.findViewById<TextView>(com.ralsavo.R.id.tvTitle)?.text == "3 flowers" }
        }
    }
}
