package com.ralsavo.produce.detail

import android.content.Intent
import android.net.Uri
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.bigo.common.settings.SettingsConfig
import com.bigo.common.settings.SettingsManager
import com.ralsavo.DeepLinkDispatcher
import com.ralsavo.component.account.AccountManager2
import com.ralsavo.component.account.Token
import com.ralsavo.component.account.UserData
import com.ralsavo.component.http.LocalAppBackend
import com.ralsavo.component.resource.api.local.DuetResource
import com.ralsavo.produce.R
import com.ralsavo.produce.detail.viewmodel.AudioDetailViewModel
import com.ralsavo.songplay.SongPlayer
import com.ralsavo.unit.AppInfo
import com.ralsavo.unit.init.DiskLruCacheUnit
import org.junit.After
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
import org.robolectric.android.controller.ActivityController

/** The duet detail screen for a signed-in user (Lina, 1001), against the app backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class AudioDetailActivityTest {
    @get:Rule
    val local = LocalAppBackend()

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        DiskLruCacheUnit(AppInfo(app)).initInternal()
        SettingsManager.init(SettingsConfig.Builder().context(app).build())
        AccountManager2.saveUserData(UserData().apply { setUid(1001L); setToken(Token.fromString("cookie-1001")) })
    }

    @After
    fun tearDown() {
        SongPlayer.stop()
        AccountManager2.clear()
    }

    /** The screen a ralsavo:// [link] opens, from a signed-in screen. */
    private fun open(link: String): ActivityController<AudioDetailActivity> {
        val from = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        assertTrue(DeepLinkDispatcher.dispatch(from, Uri.parse(link)))
        val intent: Intent = shadowOf(from).nextStartedActivity
        assertEquals(AudioDetailActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(AudioDetailActivity::class.java, intent).setup()
    }

    private fun model(detail: AudioDetailActivity) = ViewModelProvider(detail).get(AudioDetailViewModel::class.java)

    private fun text(detail: AudioDetailActivity, id: Int) = detail.findViewById<TextView>(id).text.toString()

    @Test
    fun aDetailLinkLoadsTheDuetAndPlaysIt() {
        val detail = open("ralsavo://detail?duet_id=502").get()
        local.await { model(detail).detailInfo.value != null }
        assertEquals("Paper Boats \u2014 Ivy Rowe", text(detail, R.id.tvSongTitle))
        assertEquals("Omar", text(detail, R.id.tvName))
        assertEquals("12", text(detail, R.id.tvFlowerCnt))
        local.await { SongPlayer.currentSong() == DuetResource(502) && SongPlayer.playState() == 3 }
    }
}
