/*
 * Opens AudioDetailActivity through DeepLinkDispatcher as signed-in user 1001, against the local
 * backend of the LocalAppBackend rule. It checks loading, playback with lyric tracking, following,
 * flowers, deletion, paging, and the hand-offs to the Flutter profile and the record screen. open
 * builds a source activity, dispatches the link and builds the detail from the intent that was
 * started; loaded adds a wait for the view model's detailInfo. Each controller goes into screens
 * so tearDown can destroy it before the player is stopped, the account cleared and the disk caches
 * emptied.
 */
package com.ralsavo.produce.detail

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.util.Base64
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.bigo.common.settings.SettingsConfig
import com.bigo.common.settings.SettingsManager
import com.ralsavo.DeepLinkDispatcher
import com.ralsavo.component.account.AccountManager2
import com.ralsavo.component.account.Token
import com.ralsavo.component.account.UserData
import com.ralsavo.component.backend.AppBackend
import com.ralsavo.component.backend.model.userinfo.UserInfo
import com.ralsavo.component.backend.relation
import com.ralsavo.component.http.LocalAppBackend
import com.ralsavo.component.repository.userinfo.CacheData
import com.ralsavo.component.repository.userinfo.UserInfoCache
import com.ralsavo.component.resource.api.local.DuetResource
import com.ralsavo.flutter.FlutterBaseActivity
import com.ralsavo.flutter.FlutterManager
import com.idlefish.flutterboost.FlutterBoost
import sg.bigo.kyiv.call
import com.ralsavo.produce.R
import com.ralsavo.produce.detail.viewmodel.AudioDetailViewModel
import com.ralsavo.produce.detail.viewmodel.DetailViewModel
import com.ralsavo.produce.detail.widget.AbnormalDuetDialog
import com.ralsavo.produce.detail.widget.SingVideoPlayerLayout
import com.ralsavo.songplay.SongPlayer
import com.ralsavo.ui.dialog.follow.UnFollowConfirmDialog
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import java.time.Duration

/**
 * The duet detail screen for a signed-in user (Lina, 1001), opened by the app's links, against the app backend
 * stand-in. Its own sandbox: the player, the flower pictures and the Flutter feature are process-wide.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.ralsavo.produce.detail"])
class AudioDetailActivityTest {
    @get:Rule
    val local = LocalAppBackend()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Holds every activity controller a test builds, including source screens and HomeActivity, so
     * tearDown can take each one through pause, stop and destroy.
     */
    private val screens = ArrayList<ActivityController<*>>()

    @Before
    fun setUp() {
        DiskLruCacheUnit(AppInfo(app)).initInternal()
        SettingsManager.init(SettingsConfig.Builder().context(app).build())
        // Saves the signed-in user as uid 1001 with its token before any screen opens. The follow,
        // flower and delete requests depend on this user.
        AccountManager2.saveUserData(UserData().apply { setUid(1001L); setToken(Token.fromString("cookie-1001")) })
        // the songs last 4 s, their lyric lines 0-2 s and 2-4 s
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(4000, 0) }
    }

    @After
    fun tearDown() {
        // Screens are destroyed before SongPlayer.stop and AccountManager2.clear, so no live
        // screen reacts to the player or the account changing.
        screens.forEach { it.pause().stop().destroy() }
        SongPlayer.stop()
        AccountManager2.clear()
        // the caches outlive the test: the received flower's id and the dialog's pictures are left to no other test
        for (name in listOf("ApiCacheHelper", "dynamic-resource")) {
            DiskLruCacheUnit.diskCache?.get(name)?.dir?.listFiles()?.forEach { it.delete() }
        }
    }

    /** The screen a ralsavo:// [link] opens from a signed-in screen. */
    private fun open(link: String): AudioDetailActivity {
        // The link is dispatched from a real built activity, and the test asserts that it is
        // accepted and that it started AudioDetailActivity. The detail is then built from that
        // same intent, so it sees the link's extras.
        val from = Robolectric.buildActivity(FragmentActivity::class.java).setup().also { screens += it }.get()
        assertTrue(DeepLinkDispatcher.dispatch(from, Uri.parse(link)))
        val intent: Intent = shadowOf(from).nextStartedActivity
        assertEquals(AudioDetailActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(AudioDetailActivity::class.java, intent).setup().also { screens += it }.get()
    }

    /** The detail of [duetId], once loaded. */
    private fun loaded(duetId: Long): AudioDetailActivity {
        val detail = open("ralsavo://detail?duet_id=$duetId")
        local.await { model(detail).detailInfo.value != null }
        return detail
    }

    private fun model(detail: AudioDetailActivity) = ViewModelProvider(detail).get(AudioDetailViewModel::class.java)

    private fun text(detail: AudioDetailActivity, id: Int) = detail.findViewById<TextView>(id).text.toString()

    private fun click(detail: AudioDetailActivity, id: Int) = detail.findViewById<View>(id).performClick()

    private fun player(detail: AudioDetailActivity) = detail.findViewById<SingVideoPlayerLayout>(R.id.videoPlayerLayout)

    /**
     * Moves the main looper's clock forward by the given time, running the delayed player and
     * lyric callbacks that fall due.
     */
    private fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    @Test
    fun aDetailLinkLoadsTheDuetAndPlaysIt() {
        val detail = loaded(502)
        assertEquals("Paper Boats \u2014 Ivy Rowe", text(detail, R.id.tvSongTitle))
        assertEquals("Omar", text(detail, R.id.tvName))
        assertEquals("12", text(detail, R.id.tvFlowerCnt))
        // Playback of duet 502 is confirmed by both the current resource and play state 3.
        local.await { SongPlayer.currentSong() == DuetResource(502) && SongPlayer.playState() == 3 }
        // The backend counts one play for the duet once playback has been reported.
        local.await { local.backend.plays[502L] == 1L }
    }

    @Test
    fun aMissingDuetShowsTheAbnormalDuetDialogWhichClosesTheScreen() {
        val detail = open("ralsavo://detail?duet_id=999")
        local.await { detail.supportFragmentManager.findFragmentByTag(AbnormalDuetDialog.TAG) != null }
        val dialog = detail.supportFragmentManager.findFragmentByTag(AbnormalDuetDialog.TAG) as AbnormalDuetDialog
        ShadowLooper.idleMainLooper()
        assertEquals(detail.getString(R.string.produce_detail_duet_fail), dialog.requireView().findViewById<TextView>(com.ralsavo.R.id.singContentTv1).text.toString())
        dialog.requireView().findViewById<View>(com.ralsavo.R.id.confirmBtn).performClick()
        assertTrue(detail.isFinishing)
        // Closing the screen this way leaves no song in SongPlayer.
        assertEquals(null, SongPlayer.currentSong())
    }

    @Test
    fun thePlayButtonPausesAndResumes_theSeekBarSeeks_theLyricFollows() {
        val detail = loaded(502)
        // Waits for playback, the first lyric line, and the loaded lyric info before advancing
        // time, so the line change that follows comes from playback.
        local.await { SongPlayer.playState() == 3 && player(detail).binding.lyricView.currentLineIdx == 0 && player(detail).mLyricInfo != null }
        idleFor(2500)
        local.await { player(detail).binding.lyricView.currentLineIdx == 1 }
        // the play button pauses; the seek bar seeks back to the first line; the play button resumes from there
        click(detail, R.id.ivAction)
        // The first click leaves both the player and the layout in status 4.
        local.await { SongPlayer.playState() == 4 && player(detail).status == 4 }
        val seekBar = detail.findViewById<View>(R.id.seekBarIndicator).findViewById<SeekBar>(R.id.seekBar)
        val listener = shadowOf(seekBar).onSeekBarChangeListener
        listener.onStartTrackingTouch(seekBar)
        seekBar.progress = 500
        listener.onStopTrackingTouch(seekBar)
        local.await { SongPlayer.playPosition() == 500 }
        click(detail, R.id.ivAction)
        local.await { SongPlayer.playState() == 3 && player(detail).status == 3 }
        local.await { player(detail).binding.lyricView.currentLineIdx == 0 }
    }

    @Test
    fun theAuthorsNameOpensTheirFlutterProfile_whoseSongsOpenTheirDetail() {
        // FlutterManager.init runs on its own thread and is joined. The main looper is then idled
        // to run anything the init posted before the detail opens.
        Thread { FlutterManager.init(app) }.apply { start() }.join()
        ShadowLooper.idleMainLooper()
        val detail = loaded(502)
        click(detail, R.id.tvName)
        val page = shadowOf(app).nextStartedActivity
        assertEquals(FlutterBaseActivity::class.java.name, page.component!!.className)
        assertEquals("flutter://page/profile", page.getStringExtra("uri"))
        // The profile opens for the author, uid 1002, and also carries the duet the user came
        // from, 502.
        assertEquals(listOf(1002L, 502L), page.getBundleExtra("params")!!.let { listOf(it.getLong("uid"), it.getLong("duet_id")) })
        // the profile page's song opens its detail
        FlutterBoost.instance().engineProvider()!!.dartExecutor.dartSide.call("kyiv", "profile/openAudioDetailActivity", mapOf("duet_id" to 504L, "from" to 2))
        // The call on channel "kyiv" with duet 504 acts as the Flutter profile's song tap and
        // starts another detail screen from the app context.
        val next = shadowOf(app).nextStartedActivity
        assertEquals(AudioDetailActivity::class.java.name, next.component!!.className)
        val other = Robolectric.buildActivity(AudioDetailActivity::class.java, next).setup().also { screens += it }.get()
        local.await { model(other).detailInfo.value != null }
        assertEquals("Ravi", text(other, R.id.tvName))
    }

    @Test
    fun theFollowButtonFollowsTheAuthor_unfollowingAsksFirst() {
        val detail = loaded(502)
        click(detail, R.id.btnFollow)
        local.await { local.backend.relation(1001, 1002) == 1 }
        local.await { detail.findViewById<com.ralsavo.ui.widget.follow.FollowButton>(R.id.btnFollow).relation == 1 }
        click(detail, R.id.btnFollow)
        ShadowLooper.idleMainLooper()
        val dialog = detail.supportFragmentManager.findFragmentByTag("UnFollowConfirmDialog") as UnFollowConfirmDialog
        // The second click only shows the confirm dialog; the relation stays 1 until the dialog is
        // confirmed.
        assertEquals(1, local.backend.relation(1001, 1002))
        dialog.requireView().findViewById<TextView>(com.ralsavo.R.id.confirmBtn).performClick()
        local.await { local.backend.relation(1001, 1002) == 0 }
    }

    @Test
    fun theFlowerButtonSendsAFlower_aFlowerLinkShowsTheReceivedFlower() {
        val detail = loaded(502)
        click(detail, R.id.ivSendFlower)
        // Duet 502 starts with 12 flowers, so one send gives 13 in both the backend and the
        // counter.
        local.await { local.backend.flowers[502L] == 13L && text(detail, R.id.tvFlowerCnt) == "13" }

        // Omar's flowers to Lina's duet, by a push's link: the detail opens and shows them
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putString("audio_detail_switch", "true").commit()
        // Puts the sender's name in the user cache, so the flower dialog can show it without a
        // request.
        UserInfoCache.put(1002L, CacheData(UserInfo(nickName = "Omar", uid = "1002"), CacheData.CACHE_TYPE_NET))
        // the dialog's pictures, which home's start downloads
        screens += Robolectric.buildActivity(com.ralsavo.home.HomeActivity::class.java).setup()
        // Building HomeActivity starts the download of the dialog's pictures; the link is opened
        // only after they arrive.
        local.awaitFlowerPictures()
        fun b64(s: String) = Base64.encodeToString(s.toByteArray(), Base64.NO_WRAP)
        // The title and flower text travel Base64-encoded in the link. The dialog is found by the
        // decoded flower text in its title view.
        open("ralsavo://flower?to_uid=1001&from_uid=1002&duet_id=501&recv_id=r-detail-1&title=${b64("For your duet")}&flower_str=${b64("3 flowers")}")
        local.await { ShadowDialog.getShownDialogs().any { it.findViewById<TextView>(com.ralsavo.R.id.tvTitle)?.text == "3 flowers" } }
    }

    @Test
    fun singThisSongAsksForTheRecordScreenWithTheSong() {
        val detail = loaded(502)
        click(detail, R.id.btnSing)
        // Either outcome counts: a started activity whose item_id is 2, or a router log line that
        // names the record path.
        local.await {
            val started = shadowOf(app).nextStartedActivity
            started?.getLongExtra("item_id", 0) == 2L ||
                ShadowLog.getLogsForTag("SRouter").any { "/produce/audioRecord" in it.msg }
        }
        // singing it pauses the duet
        local.await { SongPlayer.playState() != 3 }
    }

    @Test
    fun myDuetIsDeletedFromItsMenu_theScreenClosesAndMySongsNoLongerHoldIt() {
        // Adds a second duet for 1001, so after 501 is deleted there is still a detail to open.
        local.backend.duets[510L] = AppBackend.Duet(510L, 3, 1001)
        val detail = loaded(501)
        click(detail, com.ralsavo.R.id.ivGeneralToolbarRightImage)
        val menu = ShadowDialog.getLatestDialog()
        val items = menu.findViewById<androidx.recyclerview.widget.RecyclerView>(com.ralsavo.R.id.contentList)
        items.measure(0, 0)
        items.layout(0, 0, 1080, 1000)
        items.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val confirm = ShadowDialog.getLatestDialog()
        confirm.findViewById<View>(com.ralsavo.R.id.confirmBtn).performClick()
        // Both checks are needed: the backend must have dropped 501, and the view model must have
        // reported success.
        local.await { 501L !in local.backend.duets && model(detail).deleteResult.value == true }
        // The screen closes on a delay after the delete, so 2 s of looper time pass before the
        // test asserts that it is finishing.
        idleFor(2000)
        assertTrue(detail.isFinishing)
        // the next duet's detail: my other songs no longer hold the deleted one
        val next = loaded(510)
        local.await { model(next).userSongs.value != null }
        // Duet 510 is the one being shown and 501 is deleted, so no other songs of 1001 remain.
        assertEquals(emptyList<Long>(), model(next).userSongs.value!!.map { it.duetId })
    }

    @Test
    fun theHotSongsLoadPageByPage_theAuthorsOtherSongsShow() {
        (1..24).forEach { local.backend.duets[600L + it] = AppBackend.Duet(600L + it, it.toLong() % 23 + 1, 1002) }
        // Before loading, 24 extra duets by 1002 are added as ids 601 to 624, with song ids from 1
        // to 23. For example, 623 gets 23 % 23 + 1 = 1 and 624 gets 2. Together they give the hot
        // list more than one page.
        val detail = loaded(503)
        val hot = ViewModelProvider(detail).get(DetailViewModel::class.java)
        local.await { hot.pages.value?.first == true }
        assertEquals(21, hot.pages.value!!.singItems.size) // the header and the first 20
        detail.findViewById<com.ralsavo.ui.widget.refresh.MaterialRefreshLayout>(R.id.refreshContainer).autoLoadMore()
        local.await { hot.pages.value?.first == false }
        // One more page takes the list from 21 items to 30, and the page flag turns false after
        // that load.
        assertEquals(30, hot.pages.value!!.singItems.size)
        // Sari's other duet
        local.await { model(detail).userSongs.value?.isNotEmpty() == true }
        // Duet 505 is the only other song of 503's author that is listed.
        assertEquals(listOf(505L), model(detail).userSongs.value!!.map { it.duetId })
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.userSongs).visibility)
        assertFalse(detail.isFinishing)
    }
}
