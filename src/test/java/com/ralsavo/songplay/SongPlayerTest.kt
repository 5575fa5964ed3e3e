/*
 * Tests SongPlayer through the calls the screens make. Each play downloads a song, and optionally
 * a lyric JSON, from a RangeCdn behind a local MockWebServer via ResourceRepository. Robolectric's
 * MediaPlayer then plays it as 3000 ms long, and the results are observed through
 * RecordingSongCallback and SongPlayer's state queries. SongPlayer is one object for the whole
 * process, so setUp adds the listener and tearDown stops playback, waits for currentRes to clear
 * and removes the listener before the next test. The play states these tests observe are 3 once
 * playback starts, 4 after pause, 5 after stop and 0 after a failed download.
 */
package com.ralsavo.songplay

import android.app.Activity
import android.content.Intent
import android.media.AudioManager
import android.os.Looper
import android.text.TextPaint
import android.view.WindowManager
import com.ralsavo.component.backend.model.produce.Line
import com.ralsavo.component.backend.model.produce.Lyric
import com.ralsavo.component.backend.model.produce.LyricInfo
import com.ralsavo.component.backend.model.produce.LyricTick
import com.ralsavo.component.download.RangeCdn
import com.ralsavo.component.resource.api.IResourceRepo
import com.ralsavo.component.resource.api.ResourceRepository
import com.ralsavo.component.resource.api.local.DuetResource
import com.ralsavo.component.resource.api.local.LocalResource
import com.ralsavo.component.resource.repo.ResourceRepo
import com.ralsavo.util.headset.HeadSetObserver
import java.net.InetAddress
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import sg.bigo.bigohttp.BigoHttp
import sg.bigo.bigohttp.ClientConfig
import sg.bigo.bigohttp.ClientHolder
import sg.bigo.common.AppContext
import sg.bigo.mobile.android.spi.core.ServiceProvider
import sg.bigo.mobile.android.spi.core.ServiceRegistry

/** Every event SongPlayer hands its listeners, in order. */
class RecordingSongCallback : SongCallback() {
    /**
     * A thread-safe list and volatile fields let waitFor, on the test thread, poll values that the
     * callbacks write, whichever thread delivers them.
     */
    val events = CopyOnWriteArrayList<String>()
    @Volatile var lyric: LyricInfo? = null
    /**
     * -1 means no progress has been reported yet; the tests wait for a value above 0.
     */
    @Volatile var lastProgress = -1
    override fun onPrepare(res: LocalResource) { events += "prepare" }
    /**
     * This is recorded as "prepared". The exact event lists asserted below contain no such entry,
     * so the plays in those tests must not call onFinish.
     */
    override fun onFinish(res: LocalResource) { events += "prepared" }
    override fun onPlay(res: LocalResource) { events += "play" }
    override fun onStop(res: LocalResource) { events += "stop" }
    /**
     * The state number is appended to the event, so a pause is recorded as "state4".
     */
    override fun onStateChange(res: LocalResource, state: Int) { events += "state$state" }
    override fun onError(res: LocalResource, what: Int, throwable: Throwable?) { events += "error$what" }
    override fun onProgress(progress: Int, total: Int, res: LocalResource?) { lastProgress = progress }
    override fun onLyricLoaded(lyricInfo: LyricInfo, res: LocalResource?) { lyric = lyricInfo }
}

/**
 * SongPlayer as the screens call it: the song is a resource the repository downloads from a local CDN, and Robolectric's
 * MediaPlayer plays it (every file reads as 3 s long).
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.ralsavo.songplay"])
class SongPlayerTest {
    /**
     * The CDN serves whatever its files map holds under the requested path; setUp fills the map
     * for each test.
     */
    private val cdn = RangeCdn()
    private val server = MockWebServer().apply { setDispatcher(cdn) }
    private val listener = RecordingSongCallback()
    /**
     * Ids start from the low 24 bits of the clock and go up by one per play, so a test's resources
     * are unlikely to reuse the id of a resource from an earlier test.
     */
    private var nextId = System.nanoTime() and 0xffffff

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        AppContext.init(app)
        com.bigo.common.settings.SettingsManager.init(com.bigo.common.settings.SettingsConfig.Builder().context(app).requestConfig(com.bigo.common.settings.SettingsConfig.RequestConfig()).build())
        // BigoHttp is initialised only once per process: a client left by an earlier test is kept.
        if (ClientHolder.getClient() == null) BigoHttp.init(ClientConfig.ClientConfigBuilder().setDisabled(false).build(app))
        ServiceRegistry.register(IResourceRepo::class.java, object : ServiceProvider<IResourceRepo>(ResourceRepo::class.java) { override fun create() = ResourceRepo() })
        // Every media file reports a duration of 3000 ms and no preparation delay, whatever bytes
        // it holds.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(3000, 0) }
        // Port 0 picks a free port, and server.url then builds URLs that include it.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        // This is 2048 bytes counting up and wrapping at 256. The player shadow does not read
        // them.
        cdn.files["/song.mp3"] = ByteArray(2048) { it.toByte() }
        // The lyric has Offset 100 and one line from 0 to 900 ms holding one word, so its first
        // start, after the offset, is 0 + 100 = 100.
        cdn.files["/song.json"] = """{"Offset":100,"Lines":[{"start":0,"stop":900,"text":"la la","lyric":[{"time":0,"word":"la la"}]}]}""".toByteArray()
        SongPlayer.addListener(listener)
    }

    @After
    fun tearDown() {
        // The test waits for currentRes to clear, so the next test starts with an idle player and
        // none of this test's callbacks arrive late.
        SongPlayer.stop()
        waitFor { SongPlayer.currentRes == null }
        SongPlayer.removeListener(listener)
        // progressEnabled is reset so that a later test does not inherit it from this one.
        SongPlayer.progressEnabled = false
        server.shutdown()
    }

    private fun waitFor(condition: () -> Boolean) {
        // The 10 s limit is wall time, not looper time.
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            // Each round moves the paused main looper forward 100 ms and runs tasks that fall due,
            // so 3000 ms of playback passes in about 30 rounds. The 5 ms sleep gives download
            // threads time to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
        }
        // The condition is checked once more after the deadline, so a last-moment change still
        // passes.
        assertTrue("timed out", condition())
    }

    private fun play(path: String = "/song.mp3", lyric: String? = null): DuetResource {
        val res = DuetResource(nextId++)
        ResourceRepository.download(res, server.url(path).toString())
        // The lyric's storage id and URL are passed only when a lyric path is given; otherwise
        // both are null.
        SongPlayer.play(res, 1, if (lyric == null) null else res.storageIdValue, lyric?.let { server.url(it).toString() })
        return res
    }

    @Test
    fun aSongPlaysToItsEndWithProgressAndKeepsTheScreenOnMeanwhile() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        SongPlayer.attachWindow(activity.window)
        // The window is attached and the player set active before play, so the screen flag is
        // applied once the song starts.
        SongPlayer.setActive(true)
        play()
        waitFor { SongPlayer.playState() == 3 && listener.lastProgress > 0 }
        // FLAG_KEEP_SCREEN_ON must be set while the song plays, and cleared after it ends (checked
        // below).
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
        waitFor { "stop" in listener.events }
        // This list is exact: a natural end reports stop and no state events.
        assertEquals(listOf("prepare", "play", "stop"), listener.events)
        // After the song ends, playId returns -1.
        assertEquals(-1L, SongPlayer.playId())
        assertEquals(0, activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    @Test
    fun pauseResumeAndSeekActOnThePlayingSong() {
        play()
        waitFor { SongPlayer.playState() == 3 }
        SongPlayer.pause()
        waitFor { "state4" in listener.events }
        val pausedAt = SongPlayer.playPosition()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // The clock moved 500 ms, yet the position is unchanged, so the pause really halted
        // playback.
        assertEquals(pausedAt, SongPlayer.playPosition())
        SongPlayer.seekTo(2000)
        waitFor { SongPlayer.playPosition() == 2000 }
        // A seek while paused must leave the state at 4.
        assertEquals(4, SongPlayer.getPlayState())
        SongPlayer.resume()
        // The fourth event is a second "play": resume is reported through onPlay, not as a state
        // change.
        waitFor { listener.events.size == 4 }
        assertEquals(listOf("prepare", "play", "state4", "play"), listener.events)
        SongPlayer.stop()
        waitFor { "stop" in listener.events }
        // After an explicit stop the state is 5, unlike the 0 reported after a failed download.
        assertEquals(5, SongPlayer.playState())
    }

    @Test
    fun theLyricIsDownloadedParsedAndHandedOn() {
        val res = play(lyric = "/song.json")
        waitFor { listener.lyric != null }
        val info = listener.lyric!!
        // A width of 10_000 lets the line fit on one row, so firstStart is line start 0 plus
        // Offset 100.
        info.layoutLines(TextPaint(), TextPaint(), 10_000f, false)
        assertEquals(100, info.firstStart)
        // The cache is keyed by the lyric URL string and holds the same object that was handed to
        // the listener.
        assertEquals(info, SongPlayer.lyricCache[server.url("/song.json").toString()])
        assertEquals(res, SongPlayer.currentSong())
    }

    @Test
    fun aLongLyricLineIsSplitIntoRowsWhoseTimesCountTheOffsetOnce() {
        val paint = TextPaint()
        // two timed words in a line that needs about five rows: two rows, each starting at its word plus the offset
        val two = LyricInfo(LyricTick(lines = listOf(Line(listOf(Lyric(0, "aaaa"), Lyric(500, "bbbb")), null, 0, 1000, "aaaa bbbb cccc dddd")), offset = 100))
        two.layoutLines(paint, paint, paint.measureText("aaaa"), false)
        assertEquals(listOf(100, 600), two.lines.map { it.start })
        // one timed word split into rows by its characters: its first piece starts with the line, offset counted once
        val one = LyricInfo(LyricTick(lines = listOf(Line(listOf(Lyric(0, "aaaa bbbb")), null, 0, 900, "aaaa bbbb")), offset = 100))
        // At this width "aaaa bbbb" splits into two pieces. The first row and its first segment
        // both start at 0 + 100 = 100, not 200.
        one.layoutLines(paint, paint, paint.measureText("aaaa "), false)
        assertEquals(100, one.lines[0].start)
        assertEquals(100, one.lines[0].printSegments[0].start)
    }

    @Test
    fun aSongThatCannotBeDownloadedIsReportedAsAnError() {
        play("/missing.mp3")
        // The path is not in cdn.files, and the failure must reach the listener as error 6.
        waitFor { "error6" in listener.events }
        assertEquals(0, SongPlayer.playState())
        assertEquals(null, SongPlayer.currentRes)
        // A failed download also shows the user at least one toast.
        assertTrue(ShadowToast.shownToastCount() > 0)
    }

    @Test
    fun losingAudioFocusOrUnpluggingTheHeadsetPausesTheSong() {
        val app = RuntimeEnvironment.getApplication()
        HeadSetObserver.init(app)
        play()
        waitFor { SongPlayer.playState() == 3 }
        // the system tells the player's focus listener (the player lives on from test to test, so its AudioManager is
        // an earlier test's)
        SongPlayer.getAudioFocusHelper().onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS)
        // The focus loss is delivered on this call, and the test then waits for the player to
        // reach the paused state.
        waitFor { SongPlayer.playState() == 4 }
        SongPlayer.resume()
        waitFor { SongPlayer.playState() == 3 }
        app.sendBroadcast(Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1))
        // The unplug is sent only after the observer has seen the plug, so the pause follows a
        // plugged-to-unplugged change.
        waitFor { HeadSetObserver.headsetState.value == true }
        app.sendBroadcast(Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0))
        waitFor { SongPlayer.playState() == 4 }
    }
}
