package com.ralsavo.produce.record

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.net.Uri
import android.telephony.TelephonyManager
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bigo.common.settings.SettingsConfig
import com.bigo.common.settings.SettingsManager
import com.ralsavo.DeepLinkDispatcher
import com.ralsavo.component.account.AccountManager2
import com.ralsavo.component.account.Token
import com.ralsavo.component.account.UserData
import com.ralsavo.component.backend.model.song.SongType
import com.ralsavo.component.backend.recordPaths
import com.ralsavo.component.http.LocalAppBackend
import com.ralsavo.home.HomeActivity
import com.ralsavo.home.HomeFragment
import com.ralsavo.home.songtab.SongFragment
import com.ralsavo.home.songtab.SongTabFragment
import com.ralsavo.produce.R
import com.ralsavo.produce.feedback.FeedBackFragment
import com.ralsavo.produce.publish.AudioPublishActivity
import com.ralsavo.produce.record.widget.RecordPagerAdapter
import com.ralsavo.produce.record.widget.RecordViewPager
import com.ralsavo.produce.record.widget.SoundBackSwitch
import com.ralsavo.produce.widget.LrcView
import com.ralsavo.ui.dialog.SystemRemindDialog
import com.ralsavo.unit.AppInfo
import com.ralsavo.unit.init.DiskLruCacheUnit
import com.ralsavo.util.TimeFormatter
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
import org.robolectric.annotation.Config
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.AudioDeviceInfoBuilder
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import sg.bigo.media.localaudiosdk.LocalAudioSdk
import sg.bigo.media.localaudiosdk.LocalPlayThread
import java.util.concurrent.TimeUnit

/**
 * The record screen as the song tab's sing button and a ralsavo://record link open it, for a signed-in user (Lina, 1001),
 * against the app backend stand-in; the recorder is the local audio SDK over its stand-in native library.
 */
@RunWith(RobolectricTestRunner::class)
// its own sandbox (shared by the produce tests): the screens leave the account, home's tasks and the recorder's
// engine in process-wide state
@Config(instrumentedPackages = ["com.ralsavo.produce"])
class AudioRecordActivityTest {
    @get:Rule
    val local = LocalAppBackend()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Disk cache, settings and the signed-in account are set before any screen is built, since
        // home and the record screen read them during setup.
        DiskLruCacheUnit(AppInfo(app)).initInternal()
        SettingsManager.init(SettingsConfig.Builder().context(app).build())
        AccountManager2.saveUserData(UserData().apply { setUid(1001L); setToken(Token.fromString("cookie-1001")) })
    }

    @After
    fun tearDown() {
        // Both caches keep their files across tests in the same sandbox; emptying them makes each
        // test load from the backend again.
        for (name in listOf("ApiCacheHelper", "dynamic-resource")) {
            DiskLruCacheUnit.diskCache?.get(name)?.dir?.listFiles()?.forEach { it.delete() }
        }
        AccountManager2.clear()
    }

    /** The record screen the song tab's first song's sing button opens ("Hello Again", song 11). */
    private fun singFromTheSongTab(): Intent {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // HomeActivity holds a single HomeFragment; the song tab is the only SongTabFragment among
        // its children.
        val songTab = (home.supportFragmentManager.fragments.single() as HomeFragment).childFragmentManager.fragments
            .filterIsInstance<SongTabFragment>().single()
        // The song list loads asynchronously. The elvis operator binds tighter than >, so a
        // missing fragment or adapter counts as zero items.
        await { (songTab.tabAdapter?.currentFragment() as? SongFragment)?.songAdapter?.itemCount ?: 0 > 0 }
        val list = (songTab.tabAdapter!!.currentFragment() as SongFragment).singBinding!!.songList
        // The list is laid out tall enough for the first row to get a view holder, whose sing
        // button is then clicked.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 4000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(com.ralsavo.home.R.id.btn_sing).performClick()
        return shadowOf(home).nextStartedActivity
    }

    private fun open(intent: Intent, granted: Boolean = true): ActivityController<AudioRecordActivity> {
        // Without the grant, the screen requests the permission while it is set up, which the
        // permission test depends on.
        if (granted) shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // This fails early if the intent opens any other screen than the record screen.
        assertEquals(AudioRecordActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(AudioRecordActivity::class.java, intent).setup()
    }

    private fun pager(activity: AudioRecordActivity) = activity.findViewById<RecordViewPager>(R.id.lyricViewPager)

    /** The page shown once its accompaniment, guide vocal and lyric are downloaded (its button offers to start). */
    private fun loadedPage(activity: AudioRecordActivity): AudioRecordFragment {
        await { pager(activity).adapter != null }
        val adapter = pager(activity).adapter as RecordPagerAdapter
        // Status 1 means the page's files are downloaded and its button offers to start; a failed
        // download shows status 2 instead, as the permission test waits for.
        await { (adapter.getPage(pager(activity).currentItem) as? AudioRecordFragment)?.binding?.buttonLoading?.status == 1 }
        return adapter.getPage(pager(activity).currentItem) as AudioRecordFragment
    }

    /** The screen once its page [item], chosen by paging after the song's page loaded, has started its take. */
    private fun takeOnPage(item: Int): AudioRecordActivity {
        val activity = open(singFromTheSongTab()).get()
        loadedPage(activity)
        // Paging only after the song's page has loaded lets the chosen page reuse its files and
        // start its take by itself.
        pager(activity).currentItem = item
        await { activity.recordContext.isRecording() }
        return activity
    }

    /** Runs the main looper, its clock going on as a device's does, until [condition] holds (8 s at most). */
    private fun await(condition: () -> Boolean) {
        // The deadline uses System.nanoTime, real time, rather than the looper's clock, so
        // background threads get the full 8 seconds.
        val end = System.nanoTime() + 8_000_000_000L
        while (!condition()) {
            check(System.nanoTime() < end) { "timed out" }
            // Each step advances the main looper's clock by 16 ms and runs what is due. The short
            // sleep gives the download and recording threads real time to progress.
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
            Thread.sleep(2)
        }
    }

    /**
     * This casts the most recent dialog, so it throws if no dialog was shown or the latest one is
     * of another type.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as SystemRemindDialog

    private fun SystemRemindDialog.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    @Test
    fun theSingButtonAndARecordLinkOpenTheScreen_whichLoadsTheSongsPagesAndDownloadsThem() {
        val activity = open(singFromTheSongTab()).get()
        await { pager(activity).adapter?.count == 3 }
        val adapter = pager(activity).adapter as RecordPagerAdapter
        assertEquals(listOf("A cappella", "Solo", "Climax"), (0 until 3).map { adapter.getPageTitle(it).toString() })
        // the song itself is sung: its page, with its lyric, and the start button once its files are there
        assertEquals(1, pager(activity).currentItem)
        val page = loadedPage(activity)
        assertEquals(SongType.ORIGINAL, page.itemType())
        assertEquals(2, page.lyricInfo!!.lines.size)

        // a link opens the same screen for its song
        val from = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The link's title is percent-encoded; dispatch returns true once the link is handled.
        assertTrue(DeepLinkDispatcher.dispatch(from, Uri.parse("ralsavo://record?id=2&type=1&title=Paper%20Boats&singer=Ivy")))
        val linked = open(shadowOf(from).nextStartedActivity).get()
        // The linked screen is ready once its view model's record info is for item 2 and has its
        // data.
        await { linked.viewModel.recordInfo.value?.itemId == 2L && linked.viewModel.recordInfo.value?.data != null }
    }

    @Test
    fun pagingToTheClimaxStartsItsTakeOnceLoaded() {
        // the climax's page reuses the song's downloaded files: chosen, it starts by itself
        val activity = takeOnPage(2)
        assertEquals(SongType.CLIMAX, activity.viewModel.songType().value)
    }

    @Test
    fun anACappellaTakeRunsUpToTheTenMinuteCap_withNoCountDownDigitOnTheWay() {
        val activity = takeOnPage(0)
        assertEquals(SongType.WITHOUT_MUSIC, activity.viewModel.songType().value)
        val progress = activity.findViewById<TextView>(R.id.progressTv)
        // The progress text must move past 0:00 before the checks, so the take is known to be
        // running.
        await { progress.text.isNotEmpty() && progress.text.toString() != TimeFormatter.formatDuration(0) }
        // 600000 ms is the ten-minute cap shown as the a cappella take's duration.
        assertEquals(TimeFormatter.formatDuration(600000), activity.findViewById<TextView>(R.id.durationTv).text.toString())
        val page = (pager(activity).adapter as RecordPagerAdapter).getPage(0) as AudioRecordFragment
        // Twenty 100 ms steps run two seconds of looper time; the take must still be recording,
        // and no count-down digit appears.
        repeat(20) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS) }
        assertTrue(activity.recordContext.isRecording())
        assertTrue(page.binding!!.tvCountDown.visibility != View.VISIBLE)
    }

    @Test
    fun withNoMusicTheLyricCountsDownTheLastSecondsOnce() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val digit = TextView(activity)
        // The lyric view is tested on its own in a bare activity; setCountDownText gives it the
        // TextView it writes the digit into.
        val lyric = LrcView(activity).apply { setSongType(SongType.WITHOUT_MUSIC); setCountDownText(digit); resume() }
        activity.setContentView(lyric)
        // At 171000 of 180000 ms, 9000 ms remain, so after half a second the digit reads "9".
        lyric.updatePlaybackTime(171000, 180000)
        val timer = lyric.seekTimer!!
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        assertEquals("9", digit.text.toString())
        // Ten more seconds let the count-down run out, and its timer stops.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS)
        assertFalse(timer.isRunning())
        // the take goes on past the count-down's end: no second one starts
        lyric.updatePlaybackTime(180100, 180000)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertTrue(timer === lyric.seekTimer && !timer.isRunning())
    }

    @Test
    fun withoutTheMicrophoneTheScreenAsks_aDenialShowsTheAppsDialog_andAFailedDownloadOffersARetry() {
        val activity = open(singFromTheSongTab(), granted = false).get()
        // Set up without the grant, the screen requested exactly one permission, RECORD_AUDIO.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).lastRequestedPermission.requestedPermissions.single())
        // A denial is delivered directly; the screen shows its permission dialog and loads
        // nothing, so recordInfo stays null.
        activity.onRequestPermissionsResult(100, arrayOf(Manifest.permission.RECORD_AUDIO), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(activity.getString(R.string.produce_record_audio_permission), dialog().text(com.ralsavo.R.id.contentTv))
        assertTrue(activity.viewModel.recordInfo.value == null)
        // granted in the system's settings: the dialog's button goes on
        local.backend.file("instrumental") { null }
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // With the permission now granted, the dialog's confirm button lets loading continue.
        dialog().findViewById<View>(com.ralsavo.R.id.confirmBtn).performClick()
        await { pager(activity).adapter?.count == 3 }
        // the accompaniment can't be had: the page says so and offers to retry
        val adapter = pager(activity).adapter as RecordPagerAdapter
        await { (adapter.getPage(1) as? AudioRecordFragment)?.binding?.buttonLoading?.status == 2 }
        // Besides status 2, the failure shows a download-failed toast.
        assertEquals(activity.getString(R.string.produce_download_failed), toast())
        // recordPaths() is called on the backend before the failed page's button is clicked to
        // retry; loadedPage then waits for that retry to reach status 1.
        local.backend.recordPaths()
        (adapter.getPage(1) as AudioRecordFragment).binding!!.buttonLoading.performClick()
        loadedPage(activity)
    }

    @Test
    fun aTakeCountsDownPausesResumesRestartsAndFinishes_intoThePublishScreen() {
        val controller = open(singFromTheSongTab())
        val activity = controller.get()
        val page = loadedPage(activity)
        // Clicking the loaded page's button starts the take immediately.
        page.binding!!.buttonLoading.performClick()
        assertTrue(activity.recordContext.isRecording())
        val progress = activity.findViewById<TextView>(R.id.progressTv)
        await { progress.text.isNotEmpty() && progress.text.toString() != TimeFormatter.formatDuration(0) }
        // pause and resume with the start button; the original voice is switched on
        activity.findViewById<View>(R.id.buttonStart).performClick()
        assertFalse(activity.recordContext.isRecording())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.topToContinueTip).visibility)
        activity.findViewById<View>(R.id.buttonStart).performClick()
        assertTrue(activity.recordContext.isRecording())
        activity.findViewById<View>(R.id.buttonOriginal).performClick()
        assertEquals(true, activity.viewModel.originalVoiceOn.value)
        // a phone call pauses the take
        val telephony = app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // The ringing state is set on the telephony shadow, and idling the looper delivers it; the
        // take is then paused.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING)
        ShadowLooper.idleMainLooper()
        assertFalse(activity.recordContext.isRecording())
        // back: the screen asks whether to sing the climax instead
        activity.onBackPressed()
        assertEquals(activity.getString(R.string.produce_try_climax_tip), dialog().text(com.ralsavo.R.id.contentTv))
        dialog().dismiss()
        // restart: the take is dropped and a new one starts by itself
        activity.findViewById<View>(R.id.buttonRestart).performClick()
        assertEquals(activity.getString(R.string.produce_sure_to_restart), dialog().text(com.ralsavo.R.id.contentTv))
        // Confirming the restart drops the current take; a new one starts without another click.
        dialog().findViewById<View>(com.ralsavo.R.id.confirmBtn).performClick()
        await { activity.recordContext.isRecording() }
        // Real time passes so the new take has audio before it is finished; the size check below
        // needs more than a quarter second of samples.
        Thread.sleep(600)
        // finish: the take is mixed with the accompaniment and the publish screen opens with it
        activity.findViewById<View>(R.id.buttonFinish).performClick()
        // Finishing asks first; confirming mixes the take with the accompaniment before the
        // publish screen opens.
        dialog().findViewById<View>(com.ralsavo.R.id.confirmBtn).performClick()
        var next: Intent? = null
        await {
            // Started intents are drained until the publish screen's appears, so other intents
            // started earlier are skipped.
            next = generateSequence { shadowOf(activity).nextStartedActivity }
                .firstOrNull { it.component?.className == AudioPublishActivity::class.java.name }
            next != null
        }
        assertEquals(11L, next!!.getLongExtra("item_id", 0))
        // The mix is read from the same file the publish screen reads.
        val mix = LocalAudioSdk.Wav.read(AudioPublishActivity.takeOf(app))
        assertEquals(44100, mix.rate)
        // 44100 / 4 is 11025 samples, a quarter second at 44100 Hz.
        assertTrue(mix.samples.size > 44100 / 4)
        assertTrue(mix.samples.any { it != 0.toShort() }) // the accompaniment is in it
    }

    @Test
    fun anAccompanimentThreadStoppedBeforeItRuns_ends() {
        // a take paused or stopped right after it started: the play thread is stopped before it gets going
        LocalPlayThread.setLocalPlayThreadContext(app)
        // stopPlay is called before start; within the 2 s join the thread must run to its end
        // instead of looping.
        val play = LocalPlayThread().apply { stopPlay(); start(); join(2000) }
        assertFalse(play.isAlive)
    }

    @Test
    fun theSettingsPanelSetsTheVoiceAndMusicVolumes_soundBackWithHeadphones_andTheRemix() {
        val activity = open(singFromTheSongTab()).get()
        loadedPage(activity)
        activity.findViewById<View>(R.id.buttonSetting).performClick()
        // Idling the looper commits the panel's fragment transaction so it can be found by tag.
        ShadowLooper.idleMainLooper()
        val panel = activity.supportFragmentManager.findFragmentByTag("AudioRecordSettingFragment") as AudioRecordSettingFragment
        val view = panel.requireView()
        // the music volume is the device's music stream
        val audio = app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // The listeners are built on the panel and called as if the user moved the bars (fromUser
        // true).
        VolumeSeekListener(panel).onProgressChanged(view.findViewById(R.id.volumeSeekBar), 40, true)
        assertEquals(40, activity.viewModel.volume.value)
        InstrumentalSeekListener(panel).onProgressChanged(view.findViewById(R.id.instrumentalSeekBar), 3, true)
        // The instrumental bar's value 3 is applied to the device's STREAM_MUSIC volume.
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        // sound-back needs headphones
        val switch = view.findViewById<SoundBackSwitch>(R.id.soundBackSwitch)
        // With no headset attached, the switch shows the headset tip and sound-back stays off.
        switch.performClick()
        assertEquals(activity.getString(R.string.produce_headset_tip), toast())
        assertFalse(activity.viewModel.soundBackEnabled.value!!)
        // Once a wired headset is added as an output device, the same click turns sound-back on.
        shadowOf(audio).addOutputDevice(AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_WIRED_HEADSET).build(), true)
        switch.performClick()
        assertTrue(activity.viewModel.soundBackEnabled.value!!)
        // a remix
        val remixes = view.findViewById<RecyclerView>(R.id.remixList)
        remixes.measure(0, 0)
        remixes.layout(0, 0, 1080, 200)
        // Clicking remix row 2 sets remixType to 2.
        remixes.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        assertEquals(2, activity.viewModel.remixType.value)
    }

    @Test
    fun theFeedbackDialogSendsThePickedIssuesAndText_andSaysHowItWent() {
        val activity = open(singFromTheSongTab()).get()
        loadedPage(activity)
        activity.findViewById<View>(R.id.ivFeedBack).performClick()
        // Idling the looper commits the dialog fragment so it can be found by tag.
        ShadowLooper.idleMainLooper()
        val dialog = activity.supportFragmentManager.findFragmentByTag("FeedBackFragment") as FeedBackFragment
        val view = dialog.requireView()
        // nothing picked and nothing typed: nothing is sent
        view.findViewById<View>(R.id.submit).performClick()
        assertEquals(activity.getString(R.string.produce_feedback_empty), toast())
        assertTrue(local.backend.feedbacks.isEmpty())
        val issues = view.findViewById<RecyclerView>(R.id.recyclerView)
        issues.measure(0, 0)
        issues.layout(0, 0, 1080, 1000)
        // The picked issue's text and the typed text are sent joined by a newline, as the content
        // assertion shows.
        issues.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        view.findViewById<TextView>(R.id.editText).text = "it stops after a minute"
        view.findViewById<View>(R.id.submit).performClick()
        await { toast() == activity.getString(R.string.produce_feedback_success) }
        // single() also checks that exactly one feedback was sent.
        val sent = local.backend.feedbacks.single()
        assertEquals("My voice is not recorded\nit stops after a minute", sent.getString("content"))
        assertEquals(1001L, sent.getLong("uid"))
        // the backend refuses: the dialog says so
        local.backend.handle("/user/feedback") { throw com.ralsavo.component.backend.AppBackend.Refused(500, "down") }
        activity.findViewById<View>(R.id.ivFeedBack).performClick()
        ShadowLooper.idleMainLooper()
        // The dialog is looked up by tag again after reopening, and a new text is typed before
        // submitting.
        val again = (activity.supportFragmentManager.findFragmentByTag("FeedBackFragment") as FeedBackFragment).requireView()
        again.findViewById<TextView>(R.id.editText).text = "still"
        again.findViewById<View>(R.id.submit).performClick()
        await { toast() == activity.getString(R.string.produce_feedback_fail) }
    }
}
