/*
 * Tests the follow page reached through FriendsTabHandler's intent for user 1001. setUp seeds the
 * backend so 1001 follows 27 users and is followed by 1002 and 1004. openPage builds
 * FollowActivity from the intent the handler started on the application. list waits, through
 * local.await, for the resumed FollowFragment's list to be laid out and loaded. Tests cover paging
 * and the first page kept on disk, an offline refresh, following and unfollowing from the
 * followers tab with the tab title count moving, and the friends tab's imo invite and profile
 * opening.
 */
package com.ralsavo.profile.follow

import android.content.ClipboardManager
import android.net.ConnectivityManager
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bigo.common.settings.SettingsConfig
import com.bigo.common.settings.SettingsManager
import com.ralsavo.R
import com.ralsavo.profile.follow.vm.FollowViewModel
import com.ralsavo.profile.follow.vm.FollowViewModelFactory
import com.ralsavo.component.account.AccountManager2
import com.ralsavo.component.account.Token
import com.ralsavo.component.account.UserData
import com.ralsavo.component.backend.AppBackend
import com.ralsavo.component.backend.relation
import com.ralsavo.component.http.LocalAppBackend
import com.imo.android.imoim.sso.ImoSsoApp
import com.ralsavo.flutter.FlutterBaseActivity
import com.ralsavo.flutter.FriendsTabHandler
import com.ralsavo.ui.dialog.follow.UnFollowConfirmDialog
import com.ralsavo.ui.imo.ImoDownloadActivity
import com.ralsavo.ui.widget.follow.FollowButton
import com.ralsavo.unit.AppInfo
import com.ralsavo.unit.init.DiskLruCacheUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/**
 * The follow lists of Lina (1001, signed in) as the Flutter friends tab's route opens them (the native page while the
 * "flutter friends tab" setting is off), against the app backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
// its own sandbox: the settings repo and the relation cache are process-wide
@Config(instrumentedPackages = ["com.ralsavo.profile.follow"])
class FollowActivityTest {
    @get:Rule
    val local = LocalAppBackend()

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        DiskLruCacheUnit(AppInfo(app)).initInternal()
        SettingsManager.init(SettingsConfig.Builder().context(app).build())
        // Initialisation and sign-in come before any page is built, since the follow page reads
        // the account and settings while loading.
        AccountManager2.saveUserData(UserData().apply { setUid(1001L); setToken(Token.fromString("cookie-1001")) })
        // Lina follows Omar, Sari and 25 more; Omar and Ravi follow her
        (2001L..2025L).forEach { local.backend.users[it] = AppBackend.User(it, "Singer $it", null) }
        // 1001's following set has 2 + 25 = 27 ids; only 1002 and 1004 follow 1001, giving the 2
        // followers.
        local.backend.follows[1001L] = (listOf(1002L, 1003L) + (2001L..2025L)).toHashSet()
        local.backend.follows[1002L] = hashSetOf(1001L)
        local.backend.follows[1004L] = hashSetOf(1001L)
    }

    @After
    fun tearDown() {
        // The API cache keeps its files across tests; the following test relies on it holding only
        // what the current test stored.
        DiskLruCacheUnit.diskCache?.get("ApiCacheHelper")?.dir?.listFiles()?.forEach { it.delete() }
        AccountManager2.clear()
    }

    /** The follow page the friends tab's route opens, at tab [tab]. */
    private fun open(tab: Int) = openPage(tab).get()

    private fun openPage(tab: Int): ActivityController<FollowActivity> {
        val profile = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The map's counts become the tab titles' numbers. The intent is started on the
        // application, so it is read from the application's shadow, not from the host's.
        FriendsTabHandler("native://page/friends_tab").toIntent(profile, mapOf("uid" to 1001, "nick_name" to "Lina",
            "following" to 27, "follower" to 2, "friends" to 2, "tab_index" to tab))
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        return Robolectric.buildActivity(FollowActivity::class.java, intent).setup()
    }

    /** The list of the tab shown, laid out, once [loaded] holds for it. */
    private fun list(page: FollowActivity, loaded: (RecyclerView) -> Boolean = { it.adapter!!.itemCount > 0 }): RecyclerView {
        lateinit var list: RecyclerView
        local.await {
            // The pager may keep several FollowFragments; only the resumed one belongs to the tab
            // shown.
            val fragment = page.supportFragmentManager.fragments.filterIsInstance<FollowFragment>().firstOrNull { it.isResumed }
            // Until that fragment's list exists, the block returns false, and local.await tries
            // again.
            list = fragment?.view?.findViewById(R.id.item_list) ?: return@await false
            list.measure(0, 0)
            // The tall layout gives every loaded row a view holder, so name can read any position.
            list.layout(0, 0, 1080, 20000)
            loaded(list)
        }
        return list
    }

    private fun title(page: FollowActivity, tab: Int) =
        (page.binding.tabStrip.getTabView(tab) as FollowTabView).findViewById<TextView>(R.id.tv_title).text.toString()

    private fun name(list: RecyclerView, position: Int) =
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(R.id.tv_name).text.toString()

    @Test
    fun theFollowingListShowsItsCountsPagesAndIsKeptForTheNextOpening() {
        val controller = openPage(0)
        val page = controller.get()
        // The tab titles show the counts passed to the handler.
        assertEquals(listOf("Following 27", "Followers 2", "Friends 2"), (0 until 3).map { title(page, it) })
        val following = list(page)
        // The first request returns one page of LOAD_SIZE rows, with "Singer 2025" first.
        assertEquals(FollowLoadStore.LOAD_SIZE, following.adapter!!.itemCount)
        assertEquals("Singer 2025", name(following, 0))
        following.parent.let { it as com.ralsavo.ui.widget.refresh.MaterialRefreshLayout }.autoLoadMore()
        // the short last page ends the list with the no-more footer
        list(page) { it.adapter!!.itemCount == 28 }
        assertEquals("Omar", name(following, 26))
        // kept: with the backend gone, the page opens with the first page it stored
        local.await { DiskLruCacheUnit.diskCache?.get("ApiCacheHelper")?.dir?.listFiles()?.isNotEmpty() == true }
        controller.pause().stop().destroy()
        // With the backend stopped, the reopened page can only show the first page it stored, plus
        // the footer.
        local.backend.stop()
        val stored = list(open(0))
        assertEquals(FollowLoadStore.LOAD_SIZE + 1, stored.adapter!!.itemCount) // with the no-more footer
        assertEquals("Singer 2025", name(stored, 0))
    }

    @Test
    fun anOfflineRefreshEndsItsSpinner() {
        val refresh = list(open(0)).parent as com.ralsavo.ui.widget.refresh.MaterialRefreshLayout
        // Clearing the active network makes the device offline; the refresh must still stop its
        // spinner.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        refresh.autoRefresh()
        local.await { !refresh.isRefreshing() }
    }

    @Test
    fun aRowFollowsAndUnfollowsAfterAskingAndTheFollowingCountMoves() {
        val page = open(0)
        list(page)
        // Tab 1 is the followers list.
        page.binding.viewPager.currentItem = 1
        val followers = list(page)
        assertEquals(listOf("Ravi", "Omar"), (0 until 2).map { name(followers, it) })
        val ravi = followers.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<FollowButton>(R.id.btFollow)
        ravi.performClick()
        // Following 1004 back changes the backend's relation, the row button's relation and the
        // Following title, which goes from 27 to 28.
        local.await { local.backend.relation(1001, 1004) == 3 && ravi.relation == 3 && title(page, 0) == "Following 28" }
        // unfollowing asks first
        ravi.performClick()
        ShadowLooper.idleMainLooper()
        val dialog = page.supportFragmentManager.findFragmentByTag("UnFollowConfirmDialog") as UnFollowConfirmDialog
        // While the confirm dialog is open, the backend's relation is still unchanged.
        assertEquals(3, local.backend.relation(1001, 1004))
        dialog.requireView().findViewById<TextView>(R.id.confirmBtn).performClick()
        local.await { local.backend.relation(1001, 1004) == 2 && ravi.relation == 2 && title(page, 0) == "Following 27" }
    }

    @Test
    fun theFriendsTabInvitesAnImoFriendAndARowOpensTheirProfile() {
        val page = open(2)
        // Three items are the two friends and the no-more footer.
        val friends = list(page) { it.adapter!!.itemCount == 3 } // with the no-more footer
        assertEquals(listOf("Sari", "Nia"), (0 until 2).map { name(friends, it) })
        friends.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.btn_invite).performClick()
        ShadowLooper.idleMainLooper()
        // the invite dialog's confirm: no imo here, so its download page
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.confirmBtn).performClick()
        assertEquals(ImoDownloadActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
        // with imo, the chat opens with the backend's invitation on the clipboard
        ImoSsoApp().install(RuntimeEnvironment.getApplication())
        friends.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.btn_invite).performClick()
        ShadowLooper.idleMainLooper()
        // The invitation text arrives from the backend asynchronously; confirming only after it is
        // loaded puts it on the clipboard.
        local.await { FollowViewModelFactory(page).get(FollowViewModel::class.java).copyContent().isNotEmpty() }
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.confirmBtn).performClick()
        assertEquals("imo://chat.dp/imo-601", shadowOf(page).nextStartedActivity.dataString)
        val clipboard = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text
        assertEquals(local.backend.inviteTexts.getString("en"), clipboard)
        // Clicking a row, not its invite button, opens that user's profile as a Flutter page, with
        // the uid in its params bundle.
        friends.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val profile = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(FlutterBaseActivity::class.java.name, profile.component!!.className)
        assertEquals(1003L, profile.getBundleExtra("params")!!.getLong("uid"))
    }
}
