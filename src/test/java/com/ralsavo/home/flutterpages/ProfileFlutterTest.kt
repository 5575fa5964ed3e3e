/*
 * Drives the profile and friends-tab Flutter handlers the way the Dart side would. Each test sends
 * a method call over the engine's binary messenger on the "kyiv" channel, then checks the reply's
 * value or error code against the backend that the rule holds. start stores the disk cache, the
 * settings and a signed-in account, and only then runs the Flutter start. The Dart end is looked
 * up after that start has finished and the main looper has drained. Calls that open a page, a
 * dialog or a popup first get a built activity, and the test then looks at what was started or
 * shown.
 */
package com.ralsavo.home.flutterpages

import android.content.Context
import android.net.ConnectivityManager
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.bigo.common.settings.SettingsConfig
import com.bigo.common.settings.SettingsManager
import com.idlefish.flutterboost.FlutterBoost
import com.ralsavo.DeepLinkDispatcher
import com.ralsavo.component.follow.RelationManager
import com.ralsavo.component.account.AccountManager2
import com.ralsavo.component.account.Token
import com.ralsavo.component.account.UserData
import com.ralsavo.component.http.LocalAppBackend
import com.ralsavo.component.backend.relation
import com.ralsavo.R
import com.ralsavo.ui.dialog.follow.UnFollowConfirmDialog
import android.widget.TextView
import com.ralsavo.flutter.FlutterBaseActivity
import com.ralsavo.home.HomeActivity
import com.ralsavo.unit.AppInfo
import com.ralsavo.unit.init.DiskLruCacheUnit
import com.ralsavo.flutter.FlutterManager
import com.ralsavo.ui.imo.ImoDownloadActivity
import com.ralsavo.ui.web.WebActivity
import com.ralsavo.ui.widget.flower.SendFlowerPopup
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import sg.bigo.arch.mvvm.LiveEventBus
import sg.bigo.common.AppContext
import sg.bigo.kyiv.call

/**
 * The home's Flutter modules as the start joins them: FlutterUnit's init (FlutterManager.init) gets FlutterFeat from
 * ServiceRegistry, which registers ProfileModule and FriendsTabModule; each method is called from the engine's Dart end.
 * The backend is the app backend stand-in, Lina (1001) signed in.
 */
@RunWith(RobolectricTestRunner::class)
// its own sandbox: Terra's modules, the handlers and the relation cache are process-wide
@Config(instrumentedPackages = ["com.ralsavo.home.flutterpages"])
class ProfileFlutterTest {
    /**
     * The rule owns the backend that the handlers reach. Tests write its follows, flowers, duets
     * and flower budgets directly to set up a case. Its await is used wherever an answer or an
     * effect arrives after the call returns.
     */
    @get:Rule
    val local = LocalAppBackend()
    /**
     * The Dart end of the engine's messenger, set anew in each start. Calls sent through it reach
     * the Java-side handlers registered on the "kyiv" channel.
     */
    private lateinit var dart: BinaryMessenger

    @Before
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // The disk cache, the settings and the account are all set before the Flutter start below
        // runs.
        DiskLruCacheUnit(AppInfo(app)).initInternal()
        SettingsManager.init(SettingsConfig.Builder().context(app).requestConfig(SettingsConfig.RequestConfig()).build())
        // Uid 1001 with its token is the signed-in user for every handler. The follower count,
        // relation, flower and duet checks below are all counted from this user.
        AccountManager2.saveUserData(UserData().apply { setUid(1001L); setToken(Token.fromString("cookie-1")) })
        // FlutterManager.init runs on its own thread, and the join means init has returned before
        // the test goes on.
        val init = Thread { FlutterManager.init(app) }
        init.start()
        init.join()
        // Runs the work that init posted to the main thread before the engine is looked up.
        ShadowLooper.idleMainLooper()
        // The !! makes start fail at once if no engine was created, rather than failing later in a
        // test.
        dart = FlutterBoost.instance().engineProvider()!!.dartExecutor.dartSide
    }

    /**
     * Sends profile/<method> on the "kyiv" channel and returns the reply: value holds a success
     * result and errorCode holds an error. args defaults to an empty map, which is how the call
     * without uids is made.
     */
    private fun profile(method: String, args: Map<String, Any?> = emptyMap()) = dart.call("kyiv", "profile/$method", args)

    @Test
    fun userInfoComesFromTheBackendAndOfflineAnswersTheOfflineError() {
        // Of uids 1002 and 99, only 1002 comes back, so an unknown uid is left out rather than
        // answered with an empty entry. Fields the user lacks come back as null.
        assertEquals(listOf(mapOf("uid" to 1002L, "nick_name" to "Omar", "avatar" to null, "short_id" to null)),
            profile("fetchUserInfo", mapOf("uids" to arrayListOf(1002L, 99L))).value)
        // follows maps a uid to the uids it follows. 1002 following 1001 gives 1001 a follower
        // count of 1 in the JSON string that the handler returns.
        local.backend.follows[1002L] = hashSetOf(1001L)
        assertEquals(1, JSONObject(profile("fetchFollowCount", mapOf("uid" to 1001L)).value as String).getInt("follower"))
        assertEquals("uids is null", profile("fetchUserInfo").errorCode)
        val connectivity = AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Clearing the networks and the active network info takes the sandbox offline, so the next
        // fetch answers the error code instead of data.
        shadowOf(connectivity).clearAllNetworks()
        shadowOf(connectivity).setActiveNetworkInfo(null)
        assertEquals("-18080", profile("fetchUserInfo", mapOf("uids" to arrayListOf(7L))).errorCode)
    }

    @Test
    fun navigationOpensThePagesAndTheHomeTab() {
        // The started activity is the one the web page is started from, so its shadow holds the
        // next started activity.
        val home = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        assertEquals(true, profile("openActivityUrl", mapOf("url" to "https://web.example/a")).value)
        assertEquals(WebActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        var tab = -1
        // switchToHomeTab posts the index on the key_switch_tab bus. The observer only receives it
        // after the main looper runs, which is why the looper is idled before the check.
        LiveEventBus.get<Int>("key_switch_tab").observe(home) { tab = it }
        profile("switchToHomeTab", mapOf("tab" to 1))
        ShadowLooper.idleMainLooper()
        assertEquals(1, tab)
        // a profile link of another user opens the Flutter profile page
        DeepLinkDispatcher.dispatch(home, Uri.parse("ralsavo://profile?uid=7&duet_id=3"))
        // The Flutter page started by the deep link is found on the application's shadow.
        val page = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(FlutterBaseActivity::class.java.name, page.component!!.className)
        assertEquals("flutter://page/profile", page.getStringExtra("uri"))
        val params = page.getBundleExtra("params")!!
        // uid and duet_id come from the link's query and myUid from the signed-in account. isSelf
        // is false because 7 is not 1001.
        assertEquals(listOf(7L, 1001L, false, 3L), listOf(params.getLong("uid"), params.getLong("myUid"), params.getBoolean("isSelf"), params.getLong("duet_id")))
    }

    @Test
    fun followAndUnfollowAfterAskingChangeTheRelationTheBackendKeeps() {
        val page = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The relation argument is the one shown before the tap. 0 leads to a follow, so both the
        // answer and the backend's relation from 1001 to 1002 become 1; the 1 sent below leads to
        // an unfollow.
        assertEquals(1, profile("updateRelation", mapOf("uid" to 1002L, "relation" to 0)).value)
        assertEquals(1, local.backend.relation(1001, 1002))
        assertEquals(1, profile("getRelation", mapOf("uid" to 1002L)).value)
        // A uid that 1001 does not follow reads 0.
        assertEquals(0, profile("getRelation", mapOf("uid" to 1004L)).value)
        // the friends tab's unfollow asks first
        var unfollowed: Any? = null
        // A raw MethodChannel is used instead of profile because the reply comes only after the
        // dialog is confirmed. The Result callback records either the success value or the error
        // code.
        MethodChannel(dart, "kyiv").invokeMethod("friendsTab/updateRelation", mapOf("uid" to 1002L, "relation" to 1, "userName" to "Omar"), object : MethodChannel.Result {
            override fun success(result: Any?) { unfollowed = result }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { unfollowed = errorCode }
            override fun notImplemented() {}
        })
        // Idling the looper lets the confirm dialog show; it is then found by its fragment tag on
        // the activity built above.
        ShadowLooper.idleMainLooper()
        val dialog = page.supportFragmentManager.findFragmentByTag("UnFollowConfirmDialog") as UnFollowConfirmDialog
        dialog.requireView().findViewById<TextView>(R.id.confirmBtn).performClick()
        // The unfollow completes after the confirm click, so the test waits for the deferred reply
        // to report true before it reads the backend.
        local.await { unfollowed == true }
        assertEquals(0, local.backend.relation(1001, 1002))
        // Sari is an imo friend of Lina's, Omar isn't
        assertEquals(listOf(true, false), listOf(1003L, 1002L).map { profile("checkIsImoFriends", mapOf("uid" to it)).value })
        // a profile link that asks to follow follows (as the page opens), and the app's follow observers hear of it
        var changed: Map<Long, Int>? = null
        // The observer is added before the dispatch so that the follow the link triggers is
        // caught. it.second maps each uid to its new relation.
        RelationManager.followChanges.observe { changed = it.second }
        DeepLinkDispatcher.dispatch(page, Uri.parse("ralsavo://profile?uid=1002&auto_follow=true"))
        // The looper is idled on every check so that main-thread work started by the link keeps
        // running while the test waits.
        local.await { ShadowLooper.idleMainLooper(); changed?.get(1002L) == 1 }
        assertEquals(1, local.backend.relation(1001, 1002))
    }

    @Test
    fun aFlowerSentToADuetIsCountedOnTheBackendAndShowsTheCombo() {
        // The activity is only needed to exist; the popup is looked up later on the application's
        // shadow.
        Robolectric.buildActivity(FragmentActivity::class.java).setup()
        assertEquals(true, profile("sendFlowerToDuet", mapOf("duet_id" to 502L, "num" to 1)).value)
        // One flower was sent (num 1), so 1001's budget is dailyFlowers minus 1.
        assertEquals(13L, local.backend.flowers[502L])
        assertEquals(local.backend.dailyFlowers - 1, local.backend.flowerBudget[1001L])
        // the combo popup shows over the page, and the answer is the flowers left
        assertEquals(local.backend.dailyFlowers - 1, profile("showSendFlowerPopup").value)
        assertTrue((shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow as SendFlowerPopup).isShowing)
        // Omar's received flowers, by sender: Lina's among them
        val recv = JSONObject(profile("fetchUserRecvFlowers", mapOf("uid" to 1002L)).value as String).getJSONArray("items")
        // Items come in the backend's order: 8 flowers from 1001 before 5 from 1004.
        assertEquals(listOf(1001L to 8L, 1004L to 5L), (0 until recv.length()).map { recv.getJSONObject(it).let { r -> r.getLong("uid") to r.getLong("flowers") } })
    }

    @Test
    fun theReceivedFlowerDialogShowsOverTheProfilesHome() {
        // the profile tab's home, whose start downloads the dialog's pictures
        Robolectric.buildActivity(HomeActivity::class.java).setup()
        // The test waits for the pictures that the home's start downloads before asking for the
        // dialog.
        local.awaitFlowerPictures()
        val flowers = mapOf("from_uid" to 1002L, "flower_str" to "3 flowers", "title" to "For your duet", "recv_id" to "r-profile-1")
        assertEquals(true, profile("showUserFlowers", flowers).value)
        // The dialog is shown after the call returns, so the test waits until some shown dialog
        // has flower_str as its title text.
        local.await { ShadowDialog.getShownDialogs().any { it.findViewById<TextView>(R.id.tvTitle)?.text == "3 flowers" } }
    }

    @Test
    fun myDuetsPlayAndDelete() {
        // The flowers and songs in fetchMySongs come back as a JSON string; 1001's first item is
        // duet 501.
        val songs = JSONObject(profile("fetchMySongs", mapOf("uid" to 1001L)).value as String).getJSONArray("items")
        assertEquals(501L, songs.getJSONObject(0).getLong("duet_id"))
        // playMusic answers 0 on success. getMusicStatus then reports the playing duet as the
        // string "duet_501", not as the number.
        assertEquals(0L, profile("playMusic", mapOf("duet_id" to 501L, "url" to songs.getJSONObject(0).getString("duet_url"))).value)
        local.await { (profile("getMusicStatus").value as Map<*, *>)["duet_id"] == "duet_501" }
        // Deleting one of 1001's own duets answers 0 and removes it from the backend's duets.
        assertEquals(0L, profile("delPlayMusic", mapOf("duet_id" to 501L)).value)
        assertEquals(null, local.backend.duets[501L])
        // another user's duet isn't deleted
        assertEquals(-1L, profile("delPlayMusic", mapOf("duet_id" to 502L)).value)
    }

    @Test
    fun settingsAnswerFromTheSettingRepo() {
        // The full setting map and the single-value getters must agree. isShowSingSameSongBtn
        // returns the map's entry, and the friends tab's getter returns the same false as
        // flutter_friends_tab.
        val cfg = profile("getSettingRepoCfg").value as Map<*, *>
        assertEquals(false, cfg["flutter_friends_tab"])
        assertEquals(cfg["show_sing_same_song_btn"], profile("isShowSingSameSongBtn").value)
        assertEquals(false, dart.call("kyiv", "friendsTab/getFlutterFriendsTab").value)
    }

    @Test
    fun friendsTabSendsAnImoInviteToTheDownloadPageWithoutImo() {
        val app = RuntimeEnvironment.getApplication()
        val friends = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The reply to the invite is not checked; only the activity it starts from the built
        // activity is.
        dart.call("kyiv", "friendsTab/inviteIMOFriend", mapOf("imo_uid" to "u42"))
        assertEquals(ImoDownloadActivity::class.java.name, shadowOf(friends).nextStartedActivity.component!!.className)
    }
}
