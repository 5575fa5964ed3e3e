/*
 * Tests the publish screen over a one-second take written to the file takeOf returns, opened
 * through showActivity as the record screen does. setUp prepares the disk cache, settings, the
 * signed-in account and a MediaPlayer shadow reporting 1000 ms for every source. Each test builds
 * the activity from the intent showActivity started. One test plays the take, picks an effect in
 * each of three lists and publishes, then checks the upload, the new duet and the share intent to
 * home. The other checks the back and restart dialogs and the return to the record screen.
 */
package com.ralsavo.produce.publish

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bigo.common.settings.SettingsConfig
import com.bigo.common.settings.SettingsManager
import com.ralsavo.component.account.AccountManager2
import com.ralsavo.component.account.Token
import com.ralsavo.component.account.UserData
import com.ralsavo.component.backend.model.song.SongType
import com.ralsavo.component.http.LocalAppBackend
import com.ralsavo.home.HomeActivity
import com.ralsavo.produce.R
import com.ralsavo.produce.publish.fsm.PublishState
import com.ralsavo.produce.record.AudioRecordActivity
import com.ralsavo.ui.dialog.SystemRemindDialog
import com.ralsavo.unit.AppInfo
import com.ralsavo.unit.init.DiskLruCacheUnit
import org.junit.After
import org.junit.Assert.assertArrayEquals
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
import org.robolectric.shadows.ShadowMediaPlayer
import sg.bigo.media.localaudiosdk.LocalAudioSdk

/**
 * The publish screen as the record screen opens it once a take of "Hello Again" (song 11) is mixed, for a signed-in
 * user (Lina, 1001), against the app backend stand-in (which also takes the uploads).
 */
@RunWith(RobolectricTestRunner::class)
// its own sandbox (shared by the produce tests): the screens leave the account, home's tasks and the recorder's
// engine in process-wide state
@Config(instrumentedPackages = ["com.ralsavo.produce"])
class AudioPublishActivityTest {
    /**
     * The rule runs the local app backend for each test; its backend's duets and uploads maps are
     * what the publish test inspects.
     */
    @get:Rule
    val local = LocalAppBackend()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // The disk cache and settings are initialised before any screen is built, since the
        // screens read them while being set up.
        DiskLruCacheUnit(AppInfo(app)).initInternal()
        SettingsManager.init(SettingsConfig.Builder().context(app).build())
        AccountManager2.saveUserData(UserData().apply { setUid(1001L); setToken(Token.fromString("cookie-1001")) })
        // Every media source reports a 1000 ms duration, matching the one-second take, so playback
        // can be prepared.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
    }

    @After
    fun tearDown() {
        AccountManager2.clear()
    }

    /** The publish screen over a one-second take, as the record screen's finish opens it. */
    private fun open(): AudioPublishActivity {
        // The parent directory may not exist in a fresh sandbox. 88200 bytes at 44100 Hz make the
        // one-second take, and the repeating values 0 to 49 keep it from being silence.
        AudioPublishActivity.takeOf(app).apply { parentFile!!.mkdirs() }.let { take ->
            LocalAudioSdk.Wav.write(take, 44100, ByteArray(88200) { (it % 50).toByte() })
        }
        val from = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // showActivity only starts an intent from the host; that intent is read back from the
        // host's shadow and used to build the screen.
        AudioPublishActivity.showActivity(from, 11, SongType.ORIGINAL, "Hello Again", "Ivy Rowe", 0, 2, 11, 11, null)
        return Robolectric.buildActivity(AudioPublishActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
    }

    /**
     * Started intents are queued; this drains the queue up to the first intent for screen, so
     * intents before it are dropped and a later call sees only newer ones.
     */
    private fun started(activity: AudioPublishActivity, screen: Class<*>): Intent? =
        generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull { it.component?.className == screen.name }

    private fun pick(activity: AudioPublishActivity, list: Int, position: Int) {
        val view = activity.findViewById<RecyclerView>(list)
        // A RecyclerView creates no view holders until it is measured and laid out; without this,
        // findViewHolderForAdapterPosition returns null.
        view.measure(0, 0)
        view.layout(0, 0, 1080, 200)
        view.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    @Test
    fun theTakePlaysBackWithItsEffects_andIsUploadedAndPublishedAsADuet_thenHomeSharesIt() {
        val activity = open()
        activity.findViewById<View>(R.id.btnPlay).performClick()
        assertEquals(PublishState.PLAYING, activity.getPublishContext().publishState)
        pick(activity, R.id.rvRemix, 1)
        pick(activity, R.id.rvEqualizer, 2)
        pick(activity, R.id.rvVoiceChanger, 3)
        // Each pick stores the clicked position in the view model's matching value, so positions
        // 1, 2 and 3 read back as 1, 2 and 3.
        assertEquals(listOf(1, 2, 3), listOf(activity.getViewModelOf().remix.value, activity.getViewModelOf().equalizer.value,
            activity.getViewModelOf().voiceChanger.value))

        // max() throws on an empty map, so the backend must already hold a duet; the published
        // duet is expected to take the next id.
        val before = local.backend.duets.keys.max()
        activity.findViewById<View>(R.id.btnPublish).performClick()
        var home: Intent? = null
        // Publishing runs asynchronously; local.await polls until home's intent has been started.
        local.await { home = started(activity, HomeActivity::class.java); home != null }
        // the take was uploaded, and the duet is Lina's new duet of song 11, first in the moment feeds, told to her
        // followers
        assertArrayEquals(AudioPublishActivity.takeOf(app).readBytes(), local.backend.uploads.values.single())
        val duet = local.backend.duets.getValue(before + 1)
        assertEquals(listOf(11L, 1001L, true), listOf(duet.songId, duet.uid, duet.notify))
        // Home is opened to share the new duet, carrying the new duet's id.
        assertEquals("share_to_imo", home!!.action)
        assertEquals(before + 1, home!!.getLongExtra("duet_id", 0))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun backAsksToSingTheClimax_andRestartGoesBackToTheRecordScreen() {
        val activity = open()
        // Back does not leave at once; it shows a dialog offering to sing the climax instead.
        activity.onBackPressed()
        val exit = ShadowDialog.getLatestDialog() as SystemRemindDialog
        assertEquals(activity.getString(R.string.produce_try_climax_tip), exit.findViewById<TextView>(com.ralsavo.R.id.contentTv).text)
        exit.dismiss()
        activity.findViewById<View>(R.id.btnRestart).performClick()
        val restart = ShadowDialog.getLatestDialog() as SystemRemindDialog
        // Confirming the restart dialog opens the record screen for the same song and type, set to
        // start recording by itself, and finishes this screen.
        restart.findViewById<View>(com.ralsavo.R.id.confirmBtn).performClick()
        val record = started(activity, AudioRecordActivity::class.java)!!
        assertEquals(11L, record.getLongExtra("item_id", 0))
        assertEquals(SongType.ORIGINAL.ordinal, record.getIntExtra("item_type", -1))
        assertTrue(record.getBooleanExtra("is_need_auto_start", false))
        assertTrue(activity.isFinishing)
    }
}
