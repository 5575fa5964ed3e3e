package com.ralsavo.home.flutterpages

import android.content.Context
import android.net.ConnectivityManager
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.bigo.common.settings.SettingsConfig
import com.bigo.common.settings.SettingsManager
import com.idlefish.flutterboost.FlutterBoost
import com.ralsavo.DeepLinkDispatcher
import com.ralsavo.component.account.AccountManager2
import com.ralsavo.component.account.Token
import com.ralsavo.component.account.UserData
import com.ralsavo.component.http.LocalBackend
import com.ralsavo.flutter.FlutterBaseActivity
import com.ralsavo.flutter.FlutterManager
import com.ralsavo.ui.imo.ImoDownloadActivity
import com.ralsavo.ui.web.WebActivity
import io.flutter.plugin.common.BinaryMessenger
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import sg.bigo.arch.mvvm.LiveEventBus
import sg.bigo.common.AppContext
import sg.bigo.kyiv.call

/**
 * The home's Flutter modules as the start joins them: FlutterUnit's init (FlutterManager.init) gets FlutterFeat from
 * ServiceRegistry, which registers ProfileModule and FriendsTabModule; each method is called from the engine's Dart end.
 * The backend is a local server answering from its own users, follows and flowers.
 */
@RunWith(RobolectricTestRunner::class)
// its own sandbox: Terra's modules, the handlers and the relation cache are process-wide
@Config(instrumentedPackages = ["com.ralsavo.home.flutterpages"])
class ProfileFlutterTest {
    @get:Rule
    val backend = LocalBackend()
    private lateinit var dart: BinaryMessenger
    private val names = mapOf(7L to "Ann", 8L to "Bea")
    private val follows = mutableSetOf<Long>()
    private var flowers = 3

    private fun body(request: RecordedRequest) = JSONObject(request.body.readUtf8())

    private fun ok(data: Any) = MockResponse().setBody(JSONObject(mapOf("res_code" to 0, "data" to data)).toString())

    private fun relations(uids: Iterable<Long>) = ok(mapOf("uid_2_relation" to uids.associate { it.toString() to if (it in follows) 1 else 0 }))

    @Before
    fun start() {
        backend.server.setDispatcher(object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = when (request.path.removePrefix("/ksing")) {
                "/user/batch-get-user-basic-info" -> {
                    val uids = body(request).getJSONArray("uids").let { a -> (0 until a.length()).map { a.getLong(it) } }
                    ok(mapOf("uid_2_basic_info" to uids.filter { it in names }.associate { "$it" to mapOf("uid" to "$it", "nick_name" to names[it]) }))
                }
                "/follow/add-follow" -> body(request).getJSONArray("peer_uids").getLong(0).let { follows += it; relations(listOf(it)) }
                "/follow/del-follow" -> body(request).getJSONArray("peer_uids").getLong(0).let { follows -= it; relations(listOf(it)) }
                "/follow/get-follow-relation" -> relations(listOf(body(request).getJSONArray("peer_uids").getLong(0)))
                "/follow/get-follow-count" -> ok(mapOf("following" to follows.size))
                "/gift/get-user-own-flowers" -> ok(mapOf("flowers_num" to flowers))
                "/gift/send-flower-to-duet" -> { flowers -= body(request).getInt("num"); ok(mapOf("remaining_flowers" to flowers)) }
                "/gift/get-user-recv-flowers" -> ok(mapOf("items" to names.keys.take(body(request).getInt("limit"))))
                else -> MockResponse().setBody("""{"res_code":0}""")
            }
        })
        val app = RuntimeEnvironment.getApplication()
        SettingsManager.init(SettingsConfig.Builder().context(app).requestConfig(SettingsConfig.RequestConfig()).build())
        AccountManager2.saveUserData(UserData().apply { setUid(1001L); setToken(Token.fromString("cookie-1")) })
        val init = Thread { FlutterManager.init(app) }
        init.start()
        init.join()
        ShadowLooper.idleMainLooper()
        dart = FlutterBoost.instance().engineProvider()!!.dartExecutor.dartSide
    }

    private fun profile(method: String, args: Map<String, Any?> = emptyMap()) = dart.call("kyiv", "profile/$method", args)

    @Test
    fun userInfoComesFromTheBackendAndOfflineAnswersTheOfflineError() {
        assertEquals(listOf(mapOf("uid" to 7L, "nick_name" to "Ann", "avatar" to null, "short_id" to null)),
            profile("fetchUserInfo", mapOf("uids" to arrayListOf(7L, 99L))).value)
        assertEquals("uids is null", profile("fetchUserInfo").errorCode)
        val connectivity = AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity).clearAllNetworks()
        shadowOf(connectivity).setActiveNetworkInfo(null)
        assertEquals("-18080", profile("fetchUserInfo", mapOf("uids" to arrayListOf(7L))).errorCode)
    }

    @Test
    fun navigationOpensThePagesAndTheHomeTab() {
        val home = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        assertEquals(true, profile("openActivityUrl", mapOf("url" to "https://web.example/a")).value)
        assertEquals(WebActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        var tab = -1
        LiveEventBus.get<Int>("key_switch_tab").observe(home) { tab = it }
        profile("switchToHomeTab", mapOf("tab" to 1))
        ShadowLooper.idleMainLooper()
        assertEquals(1, tab)
        // a profile link of another user opens the Flutter profile page
        DeepLinkDispatcher.dispatch(home, Uri.parse("ralsavo://profile?uid=7&duet_id=3"))
        val page = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(FlutterBaseActivity::class.java.name, page.component!!.className)
        assertEquals("flutter://page/profile", page.getStringExtra("uri"))
        val params = page.getBundleExtra("params")!!
        assertEquals(listOf(7L, 1001L, false, 3L), listOf(params.getLong("uid"), params.getLong("myUid"), params.getBoolean("isSelf"), params.getLong("duet_id")))
    }

    @Test
    fun getRelationAnswersTheRelationTheBackendKeeps() {
        follows += 8L
        assertEquals(1, profile("getRelation", mapOf("uid" to 8L)).value)
        assertEquals(0, profile("getRelation", mapOf("uid" to 7L)).value)
    }

    @Test
    fun settingsAnswerFromTheSettingRepo() {
        val cfg = profile("getSettingRepoCfg").value as Map<*, *>
        assertEquals(false, cfg["flutter_friends_tab"])
        assertEquals(cfg["show_sing_same_song_btn"], profile("isShowSingSameSongBtn").value)
        assertEquals(false, dart.call("kyiv", "friendsTab/getFlutterFriendsTab").value)
    }

    @Test
    fun friendsTabSendsAnImoInviteToTheDownloadPageWithoutImo() {
        val app = RuntimeEnvironment.getApplication()
        val friends = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        dart.call("kyiv", "friendsTab/inviteIMOFriend", mapOf("imo_uid" to "u42"))
        assertEquals(ImoDownloadActivity::class.java.name, shadowOf(friends).nextStartedActivity.component!!.className)
    }
}
