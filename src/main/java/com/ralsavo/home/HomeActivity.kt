/*
 * Hosts the home screen. onCreate inflates the layout and reads the initial home tab, song tab and
 * source from the launch intent. On first creation only, it adds a HomeFragment carrying those
 * tabs. It also registers share and flower parsers as lifecycle observers over one shared
 * IntentParser. Heavier start-up work is posted to the decor view and runs in delayInit, which
 * dispatches the launch intent to the parser; later intents reach the same parser through
 * onNewIntent. Back key presses are decided by HandleBackComponent.
 */
package com.ralsavo.home

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import com.ralsavo.base.BaseActivity
import com.ralsavo.component.account.AccountManager2
import com.ralsavo.component.cache.dynamicresource.DynamicResource
import com.ralsavo.component.cache.dynamicresource.DynamicResourceManager
import com.ralsavo.component.download.util.DownloadType
import com.ralsavo.component.stat.StatisManager
import com.ralsavo.home.componnent.HandleBackComponent
import com.ralsavo.home.databinding.ActivityHomeBinding
import com.ralsavo.home.stat.HomeStat2
import com.ralsavo.home.theme.HomeActivityThemeForcer
import com.ralsavo.localtion.LocationManager
import com.ralsavo.songplay.SongPlayer
import com.ralsavo.ui.friends.FriendsCacheViewModel
import com.ralsavo.unit.init.initUnits
import com.ralsavo.util.StartupHelper
import com.ralsavo.util.permission.PermissionRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import sg.bigo.kt.coroutine.AppDispatchers

class HomeActivity : BaseActivity() {

    private val friendVM by lazy {
        AppServices.componentHolder.viewModelProvider().get<FriendsCacheViewModel>(FriendsCacheViewModel::class.java)
    }

    /**
     * The same IntentParser instance is handed to both observers and to every dispatch; lazy
     * creates it once per activity on first use.
     */
    private val parser by lazy { IntentParser() }

    private lateinit var homeBinding: ActivityHomeBinding
    private val handleBackComponent = HandleBackComponent(this)

    /**
     * These defaults are kept when the intent lacks the extras, and 1 is also the fallback for a
     * home tab that HomeTabs rejects.
     */
    private var initHomeTab = 1
    private var initSongTab = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        homeBinding = ActivityHomeBinding.bind(layoutInflater.inflate(R.layout.activity_home, null, false))
        setContentView(homeBinding.root)

        HomeActivityThemeForcer.force(this@HomeActivity)
        intent?.let {
            initHomeTab = it.getIntExtra("key_init_home_tab", initHomeTab)
            // A value HomeTabs.isValid rejects, e.g. an unknown tab number, is replaced by 1. The
            // song tab gets no such check and is passed on as read, possibly -1.
            if (!HomeTabs.isValid(initHomeTab)) {
                initHomeTab = 1
            }

            initSongTab = it.getIntExtra("key_init_song_tab", initSongTab)

            HomeStat2.setHomeFrom(it.getIntExtra("key_init_home_from", 0))
        }

        AppServices.componentHolder.attach(this)
        // This runs only on a fresh start. After recreation the fragment manager restores the
        // existing fragment, so adding here as well would put a second HomeFragment into
        // fl_container.
        if (savedInstanceState == null) {
            val fragment = HomeFragment()
            fragment.arguments = Bundle(2).apply {
                putInt("key_init_home_tab", initHomeTab)
                putInt("key_init_song_tab", initSongTab)
            }
            supportFragmentManager
                .beginTransaction()
                .add(R.id.fl_container, fragment)
                .commit()
        }

        handleBackComponent.attach()
        // Observers are added synchronously in onCreate, before the posted delayInit runs the
        // first dispatch, so the launch intent already finds both parsers registered.
        lifecycle.addObserver(ShareIntentParser(this, parser))
        lifecycle.addObserver(FlowerIntentParser(this, parser))

        AccountManager2.getLoginState().observe(this) { friendVM.cacheFriendList() }

        // post defers this work until the main thread's queue reaches it, after onCreate has
        // returned, keeping it out of the creation path.
        window.decorView.post { delayInit() }
        SongPlayer.attachWindow(window)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        IntentParser.dispatch(parser, intent)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // For the back key the component's result is returned directly, so the default
            // handling is never reached; all other keys go to super.
            return handleBackComponent.handleBack()
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onStop() {
        super.onStop()
        // This releases what HomeActivityThemeForcer.force set up in onCreate.
        HomeActivityThemeForcer.release()
    }

    /** Start-up work posted to the decor view from onCreate. */
    private fun delayInit() {
        // The first batch of dynamic resources includes the received-flower dialog images noted
        // below.
        DynamicResourceManager.startDownload(
            listOf(
                // the received-flower dialog's pictures (ui/dialog/AnimationImageProvider)
                DynamicResource("https://cdn.example/dialog/fg.png", DownloadType.DYNAMIC_RESOURCE),
                DynamicResource("https://cdn.example/dialog/bg.png", DownloadType.DYNAMIC_RESOURCE),
                DynamicResource(
                    "http://media-a.example/asia_live/7h5/M00/D1/51/qvsbAF6Eg6-Ee3-_AAAAAExSZWY07.webp?crc=1280468326&type=5",
                    DownloadType.DYNAMIC_RESOURCE
                ),
                DynamicResource(
                    "http://media-a.example/asia_live/7h6/M09/82/AB/6vsbAF6Eg9qEG7b_AAAAAFuq0ak87.webp?crc=1537921449&type=5",
                    DownloadType.DYNAMIC_RESOURCE
                ),
                DynamicResource(
                    "http://media-a.example/asia_live/7h6/M0B/B2/60/6PsbAF6uKsmEEre6AAAAAIU6bDw90.webp?crc=2235198524&type=5",
                    DownloadType.DYNAMIC_RESOURCE
                )
            ), null
        )
        // The permission prompt is skipped when all the permissions are granted already.
        val permissions = arrayOf(
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.ACCESS_COARSE_LOCATION"
        )
        // hasPermissions checks the whole set. If any is missing, request asks for all three with
        // the default request code.
        if (!PermissionRequest.hasPermissions(this, permissions)) {
            PermissionRequest.with(this)
                .permissions(*permissions)
                .useDefaultRequestCode()
                .request()
        }
        LocationManager.getLocationSync(true)
        // The scope is new and not tied to the activity's lifecycle, so StatisManager.init runs on
        // the background dispatcher and is not cancelled when the activity is destroyed.
        CoroutineScope(AppDispatchers.background()).launch {
            StatisManager.init()
        }
        AccountManager2.refresh()
        DynamicResourceManager.startDownload(
            listOf(
                DynamicResource(
                    "https://static-b.example/as/app-assets/7h2/M0A/64/47/8PobAF7ElwaIcVfQAAA0OHh_xAQACM66gPfBa0AADRQ031.png",
                    DownloadType.DYNAMIC_RESOURCE
                ),
                DynamicResource(
                    "https://static-b.example/as/app-assets/7h2/M0B/64/48/8PobAF7El3OIJRkhAABuhrCHPJUACM7HALXP1oAAG6e144.png",
                    DownloadType.DYNAMIC_RESOURCE
                ),
                DynamicResource(
                    "https://static-c.example/as/app-assets/7h6/M0B/BF/64/6PsbAF8SrYyII_VQAAy9sYp1_tsACuFmgFq5z4ADL3J19.svga",
                    DownloadType.DYNAMIC_RESOURCE
                )
            ), null
        )
        // The intent that started the activity is dispatched only here, so a share or flower
        // intent at launch is handled after the start-up work above has begun.
        IntentParser.dispatch(parser, intent)
        StartupHelper.run()
        initUnits()
    }
}
