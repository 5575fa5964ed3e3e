/*
 * Runs home's moment tab end to end in Robolectric. Each test starts HomeActivity, finds the
 * moment tab fragment inside HomeFragment, and waits for the pager adapter and then a feed's first
 * load. It then lays out that feed's RecyclerView so its rows can be read and clicked. setUp must
 * come before any home starts, because the tab reads the cache, the settings, the moment_switch
 * preference and the account it writes. tearDown empties the two disk caches and signs out, so a
 * stored feed does not reach the next test. Backend data is arranged in the rule's maps before the
 * home opens, and asynchronous results are checked through local.await.
 */
package com.ralsavo.home.moment

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.preference.PreferenceManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bigo.common.settings.SettingsConfig
import com.bigo.common.settings.SettingsManager
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.ralsavo.component.account.AccountManager2
import com.ralsavo.component.account.Token
import com.ralsavo.component.account.UserData
import com.ralsavo.component.backend.AppBackend
import com.ralsavo.component.backend.relation
import com.ralsavo.component.guide.GuideHelper
import com.ralsavo.component.http.LocalAppBackend
import com.ralsavo.component.resource.api.local.DuetResource
import com.ralsavo.home.HomeActivity
import com.ralsavo.home.HomeFragment
import com.ralsavo.home.HomeTabView
import com.ralsavo.home.HomeTabs
import com.ralsavo.home.R
import com.ralsavo.home.songtab.SongTabFragment
import com.ralsavo.songplay.SongPlayer
import com.ralsavo.ui.dialog.follow.UnFollowConfirmDialog
import com.ralsavo.ui.widget.flower.SendFlowerPopup
import com.ralsavo.ui.widget.follow.FollowButton
import com.ralsavo.unit.AppInfo
import com.ralsavo.unit.init.DiskLruCacheUnit
import org.junit.After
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/**
 * Home's moment tab, switched on by the "moment_switch" setting, for a signed-in user (Lina, 1001), against the app
 * backend stand-in. Its own sandbox: the switch is read once a process; the follow guide's pre-draw debounce
 * (`util/ext`) reads the clock of Robolectric's looper that runs it, not the wall clock.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.ralsavo.constant", "com.ralsavo.util.ext"])
class MomentTabTest {
    /**
     * The rule owns the backend. follows, duets, flowers, plays and flowerBudget are edited
     * directly to set up each case.
     */
    @get:Rule
    val local = LocalAppBackend()

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        DiskLruCacheUnit(AppInfo(app)).initInternal()
        SettingsManager.init(SettingsConfig.Builder().context(app).build())
        // commit writes synchronously, so the switch is stored as the string "1" before any home
        // reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("moment_switch", "1").commit()
        AccountManager2.saveUserData(UserData().apply { setUid(1001L); setToken(Token.fromString("cookie-1001")) })
    }

    @After
    fun tearDown() {
        // These are the two caches the home writes to. Left filled, a feed stored by one test
        // would show in the next.
        for (name in listOf("ApiCacheHelper", "dynamic-resource")) {
            DiskLruCacheUnit.diskCache?.get(name)?.dir?.listFiles()?.forEach { it.delete() }
        }
        // Signs out so the next test starts from its own saved account.
        AccountManager2.clear()
    }

    /**
     * setup() drives the activity through create, start and resume, so the home and its fragments
     * exist when it returns.
     */
    private fun openHome(): ActivityController<HomeActivity> = Robolectric.buildActivity(HomeActivity::class.java).setup()

    private fun momentTab(home: HomeActivity): MomentTabFragment {
        // single() throws unless the home's own fragment manager holds exactly one fragment.
        val fragment = home.supportFragmentManager.fragments.single() as HomeFragment
        return fragment.childFragmentManager.fragments.filterIsInstance<MomentTabFragment>().single()
    }

    /** The moment list of the tab at [position] once its first load is done. */
    private fun list(tab: MomentTabFragment, position: Int): MomentFragment {
        // The adapter exists only once the tab's pages are known. The pager is moved first, and
        // the wait is then for that page's fragment to exist with loadState false, which marks a
        // finished load.
        local.await { tab.tabAdapter != null }
        tab.binding!!.viewPager.currentItem = position
        local.await { (tab.tabAdapter!!.getFragmentAt(position) as? MomentFragment)?.momentViewModel?.loadState?.value == false }
        return tab.tabAdapter!!.getFragmentAt(position) as MomentFragment
    }

    private fun rows(list: MomentFragment): RecyclerView {
        val view = list.binding!!.songList
        // A RecyclerView outside a window has no size. Measuring it and laying it out at 1080 by
        // 4000 binds enough rows for findViewHolderForAdapterPosition to find the ones the tests
        // read.
        view.measure(0, 0)
        view.layout(0, 0, 1080, 4000)
        return view
    }

    /**
     * Throws if the row at position is not bound or does not have that view.
     */
    private fun text(list: RecyclerView, position: Int, id: Int) =
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(id).text.toString()

    /** Lets the list stop drawing: the follow guide's check runs once no frame came for 70 ms (of the looper's clock). */
    private fun stop() = ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS)

    /**
     * Adds peer to the set of uids that uid follows, creating the set on first use.
     */
    private fun follow(uid: Long, peer: Long) = local.backend.follows.getOrPut(uid) { HashSet() }.add(peer)

    @Test
    fun theMomentTabShowsThePopularAndTheFollowingFeeds() {
        follow(1001, 1003)
        val home = openHome().get()
        val fragment = home.supportFragmentManager.fragments.single() as HomeFragment
        // With moment_switch on, tab 0 of the strip is the moment tab.
        val homeTab = fragment.binding!!.tabStrip.getTabView(0) as HomeTabView
        assertEquals(home.getString(R.string.home_str_tab_moment), homeTab.findViewById<TextView>(R.id.title).text)
        val tab = momentTab(home)
        local.await { tab.tabAdapter != null }
        assertEquals(listOf("Popular", "Following"), (0 until 2).map { tab.tabAdapter!!.getTab(it)!!.title })
        // popular: every duet, most flowered first
        val popular = rows(list(tab, 0))
        // Six items: five duets plus the footer.
        assertEquals(6, popular.adapter!!.itemCount) // with the no-more footer
        assertEquals("Lina", text(popular, 0, R.id.tv_nick_name))
        assertEquals("Hello Again", text(popular, 0, R.id.tv_song_name))
        assertEquals("30", text(popular, 0, R.id.tv_flower_count))
        // following: the duets of Sari, newest first
        val following = rows(list(tab, 1))
        // Only duets by uids that 1001 follows (1003 here) appear in this feed.
        assertEquals(listOf("Langit Senja", "Baarish Ki Dhun"), (0 until 2).map { text(following, it, R.id.tv_song_name) })
    }

    @Test
    fun aFeedLoadsMoreRefreshesAndIsStoredForTheNextStart() {
        follow(1001, 1002)
        (1..24).forEach { local.backend.duets[600L + it] = AppBackend.Duet(600L + it, it.toLong() % 23 + 1, 1002) }
        val first = openHome()
        val list = list(momentTab(first.get()), 1)
        val model = list.momentViewModel
        // The first page holds 20 of 1002's 25 duets, the 24 added plus 502, and hasMore asks for
        // the rest.
        assertEquals(20, model.momentList.value!!.items.size)
        assertTrue(model.momentList.value!!.hasMore)
        list.binding!!.refreshContainer.autoLoadMore()
        local.await { model.momentList.value!!.items.size == 25 && model.loadState.value == false }
        // After the load-more, duet 502 comes after all of the added duets.
        assertEquals(502L, model.momentList.value!!.items.last().momentData.duetId)
        // a new duet shows on refresh
        local.backend.duets[700L] = AppBackend.Duet(700L, 3, 1002)
        list.binding!!.refreshContainer.autoRefresh()
        local.await { model.momentList.value!!.items.first().momentData.duetId == 700L && model.loadState.value == false }
        // Destroying the first home before the next start means the next home finds only what was
        // stored.
        first.pause().stop().destroy()

        // the next start, without the backend: the stored first page
        local.backend.stop()
        val next = list(momentTab(openHome().get()), 1)
        local.await { next.momentViewModel.momentList.value?.items?.size == 20 }
        assertEquals(700L, next.momentViewModel.momentList.value!!.items.first().momentData.duetId)
    }

    @Test
    fun anEmptyFeedOffersToSingNowAndNoNetworkShowsItsCase() {
        val home = openHome().get()
        val tab = momentTab(home)
        val following = list(tab, 1)
        // 1001 follows nobody here, so the following feed loads empty and the case view is added
        // after that load.
        local.await { following.binding!!.caseContainer.childCount > 0 }
        val case = following.binding!!.caseContainer
        assertEquals(home.getString(R.string.home_str_tab_moment_empty_case_sing_now),
            case.findViewById<TextView>(com.ralsavo.R.id.tvRefresh).text)
        case.findViewById<android.view.View>(com.ralsavo.R.id.btnRefresh).performClick()
        val homeFragment = home.supportFragmentManager.fragments.single() as HomeFragment
        // The sing-now button moves home's pager to page 1, where the song tab is.
        local.await { homeFragment.binding!!.viewPager.currentItem == 1 }
        assertTrue(homeFragment.childFragmentManager.fragments.any { it is SongTabFragment })

        // without a network: the no-network case
        val connectivity = home.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity).setActiveNetworkInfo(null)
        // A manual refresh with no active network. The test waits for momentState 2 before it
        // reads the case text.
        following.momentViewModel.refresh(manual = true)
        local.await { following.momentViewModel.momentState.value == 2 }
        assertEquals(home.getString(com.ralsavo.R.string.net_nonetwork), case.findViewById<TextView>(com.ralsavo.R.id.tvContent).text)
    }

    @Test
    fun newDuetsOfTheFollowedSwitchToTheFollowingTab() {
        follow(1001, 1004)
        val controller = openHome()
        val tab = momentTab(controller.get())
        val model = com.ralsavo.home.AppServices.componentHolder.get(com.ralsavo.home.moment.viewmodel.MomentTabViewModel::class.java)
        // 1004 is followed before the home opens, so the shared tab model, taken from the
        // component holder, raises newFriendsFeed once its check is done.
        local.await { tab.tabAdapter != null && model.newFriendsFeed.value == true }
        assertEquals(0, tab.binding!!.viewPager.currentItem)
        // The pager stays on Popular until the home is paused and resumed; the resume moves it to
        // Following.
        controller.pause().resume()
        assertEquals(1, tab.binding!!.viewPager.currentItem)
    }

    @Test
    fun aSongTabLinkLeavesTheMomentTabOnPopularAndAMomentLinkPicksItsTab() {
        val app = RuntimeEnvironment.getApplication()
        val song = Robolectric.buildActivity(HomeActivity::class.java,
            Intent(app, HomeActivity::class.java).putExtra("key_init_song_tab", 2)).setup().get()
        val onSong = momentTab(song)
        local.await { onSong.tabAdapter != null }
        assertEquals(0, onSong.binding!!.viewPager.currentItem)
        val moment = Robolectric.buildActivity(HomeActivity::class.java, Intent(app, HomeActivity::class.java)
            .putExtra("key_init_home_tab", HomeTabs.MOMENT).putExtra("key_init_song_tab", 2)).setup().get()
        val onMoment = momentTab(moment)
        local.await { onMoment.tabAdapter != null }
        assertEquals(1, onMoment.binding!!.viewPager.currentItem)
    }

    @Test
    fun aRowsPlayButtonPlaysTheDuetAndReportsThePlay() {
        val list = list(momentTab(openHome().get()), 0)
        // Row 0 is duet 501. Its play button starts that duet and reports the play.
        rows(list).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.btn_play).performClick()
        local.await { SongPlayer.currentSong() == DuetResource(501) }
        // the report's answer, the duet's play count, reaches the row's moment
        local.await { local.backend.plays[501L] == 1L && list.momentViewModel.momentList.value!!.items[0].momentData.playCount == 1L }
    }

    @Test
    fun aRowsFollowButtonFollowsAndUnfollowsAfterAsking() {
        val home = openHome().get()
        val popular = rows(list(momentTab(home), 0))
        // Row 1 is a duet by 1003, so the follow changes the backend's relation from 1001 to 1003.
        // Row 4 is 1003's other duet.
        val button = popular.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<FollowButton>(R.id.btnFollow)
        button.performClick()
        local.await { local.backend.relation(1001, 1003) == 1 && button.relation == 1 }
        // Sari's other duet shows it too
        local.await { popular.findViewHolderForAdapterPosition(4)!!.itemView.findViewById<FollowButton>(R.id.btnFollow).relation == 1 }
        // unfollow: asked first
        button.performClick()
        // Idling the looper lets the confirm dialog show. Until it is confirmed, the backend's
        // relation stays 1.
        ShadowLooper.idleMainLooper()
        val dialog = home.supportFragmentManager.findFragmentByTag("UnFollowConfirmDialog") as UnFollowConfirmDialog
        assertEquals(1, local.backend.relation(1001, 1003))
        dialog.requireView().findViewById<TextView>(com.ralsavo.R.id.confirmBtn).performClick()
        local.await { local.backend.relation(1001, 1003) == 0 && button.relation == 0 }
    }

    @Test
    fun theFollowGuideShowsOverTheFirstFollowButtonOnceWhenTheListStops() {
        // The moment home tab is asked for at start, so Popular is the list on screen when it
        // stops.
        val intent = Intent(RuntimeEnvironment.getApplication(), HomeActivity::class.java).putExtra("key_init_home_tab", HomeTabs.moment().id)
        val home = Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()
        val popular = list(momentTab(home), 0)
        stop()
        assertTrue(GuideHelper.isGuideShown(home))
        // dismissed, it does not show again when the list stops
        (home.window.decorView.findViewById<View>(com.ralsavo.R.id.guide_con).parent as View).performClick()
        popular.tryShowFollowGuide()
        stop()
        assertFalse(GuideHelper.isGuideShown(home))
    }

    @Test
    fun sendingAFlowerCountsItOnTheBackendAndTheRowUntilNoneAreLeft() {
        // A budget of one flower: the first tap sends it and the second finds none left.
        local.backend.flowerBudget[1001L] = 1
        val home = openHome().get()
        val popular = rows(list(momentTab(home), 0))
        val row = popular.findViewHolderForAdapterPosition(1)!!.itemView
        row.findViewById<TextView>(R.id.tv_flower_count).performClick()
        // Both the backend's count for duet 503 and the row's count text must reach 22.
        local.await { local.backend.flowers[503L] == 22L && row.findViewById<TextView>(R.id.tv_flower_count).text == "22" }
        // the send-flower popup and the flower animation show
        assertTrue((shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow as SendFlowerPopup).isShowing)
        assertTrue(row.findViewById<SVGAImageView>(R.id.iv_flower_anim).drawable is SVGADrawable)
        // no flowers left: the app says so, and nothing is sent
        row.findViewById<TextView>(R.id.tv_flower_count).performClick()
        val noMore = home.getString(com.ralsavo.R.string.str_sing_flower_case_no_more)
        // The no-more toast is matched by its message text.
        local.await { ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString() == noMore }
        // The count is still 22, so the second tap sent nothing.
        assertEquals(22L, local.backend.flowers[503L])
    }
}
