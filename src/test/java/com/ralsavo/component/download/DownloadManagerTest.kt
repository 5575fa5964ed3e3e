/*
 * Drives DownloadManager against a MockWebServer whose RangeCdn dispatcher serves in-memory files
 * either whole or from a requested offset. Each test queues DownloadRequest objects with a
 * RecordingListener, whose await runs the main looper until a file or a fail code arrives or ten
 * seconds pass. setUp initialises AppContext, then BigoHttp once per process, before starting the
 * server. The tests cover two downloads queued together, resuming from a partial temp file kept by
 * HttpDownloadCache, and a 404 reported as fail code 1002.
 */
package com.ralsavo.component.download

import android.os.Looper
import com.ralsavo.component.download.http.HttpDownloadCache
import java.io.File
import java.net.InetAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sg.bigo.bigohttp.BigoHttp
import sg.bigo.bigohttp.ClientConfig
import sg.bigo.bigohttp.ClientHolder
import sg.bigo.common.AppContext

/**
 * A CDN stand-in: serves its files whole, or from the byte a "Range: bytes=N-" asks for (206).
 */
class RangeCdn : Dispatcher() {
    /**
     * Maps encoded request paths to bodies; a ConcurrentHashMap because the server thread reads it
     * while the test writes it.
     */
    val files = ConcurrentHashMap<String, ByteArray>()
    /**
     * Records every Range header received, in order, so a test can check how a resume asked for
     * the remainder; appended on the server thread.
     */
    val ranges = CopyOnWriteArrayList<String>()

    override fun dispatch(request: RecordedRequest): MockResponse {
        // Unknown paths answer 404, which the missing-file test relies on.
        val body = files[request.requestUrl.encodedPath()] ?: return MockResponse().setResponseCode(404)
        // Without a Range header the whole body is sent with status 200, still advertising
        // Accept-Ranges.
        val range = request.getHeader("Range") ?: return MockResponse().setHeader("Accept-Ranges", "bytes").setBody(Buffer().write(body))
        ranges += range
        // Parses the open-ended "bytes=N-" form: for "bytes=12000-" from is 12000, and a
        // 30000-byte file sends its last 18000 bytes.
        val from = range.removePrefix("bytes=").removeSuffix("-").toInt()
        return MockResponse().setResponseCode(206).setHeader("Accept-Ranges", "bytes")
            .setBody(Buffer().write(body, from, body.size - from))
    }
}

/**
 * Waits for the listener's outcome, running the main looper (where the queue checks run) meanwhile.
 */
class RecordingListener : DownloadListener {
    @Volatile var file: File? = null
    @Volatile var failCode = 0
    @Volatile var error: Throwable? = null

    override fun onSuccess(file: File, checkFile: Boolean) { this.file = file }
    override fun onProgress(progress: Int) = false
    override fun onFail(errCode: Int, e: Throwable?) { error = e; failCode = errCode }

    /**
     * The loop ends on success (file set), on failure (non-zero failCode) or after ten seconds; it
     * returns the listener in every case, so callers check which field is set, and a failure
     * reported with errCode 0 does not end the wait.
     */
    fun await(): RecordingListener {
        val end = System.currentTimeMillis() + 10_000
        while (file == null && failCode == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200))
            Thread.sleep(10)
        }
        return this
    }
}

@RunWith(RobolectricTestRunner::class)
class DownloadManagerTest {
    private val cdn = RangeCdn()
    private val server = MockWebServer().apply { setDispatcher(cdn) }
    /**
     * A getter, so each access asks for the current Robolectric application, which is new for each
     * test.
     */
    private val dir get() = RuntimeEnvironment.getApplication().filesDir

    @Before
    fun setUp() {
        AppContext.init(RuntimeEnvironment.getApplication())
        // the download client is built on BigoHttp, which takes one config a process
        if (ClientHolder.getClient() == null) {
            BigoHttp.init(ClientConfig.ClientConfigBuilder().setDisabled(false).build(RuntimeEnvironment.getApplication()))
        }
        // Port 0 lets the system pick a free port; server.url builds URLs with it.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun everyEnqueuedRequestIsDownloadedToItsPath() {
        cdn.files["/a.mp3"] = ByteArray(20_000) { it.toByte() }
        cdn.files["/b.mp3"] = ByteArray(7_000) { (it * 3).toByte() }
        val a = RecordingListener()
        val b = RecordingListener()
        // Both requests go in one enqueue call, each to its own subdirectory.
        DownloadManager.getInstance().enqueue(
            DownloadRequest(server.url("/a.mp3").toString(), File(dir, "a/a.mp3").path, "a", a),
            DownloadRequest(server.url("/b.mp3").toString(), File(dir, "b/b.mp3").path, "b", b),
        )
        // On failure the elvis throws an AssertionError carrying the fail code and cause instead
        // of a bare null mismatch.
        assertArrayEquals(cdn.files["/a.mp3"], a.await().file?.readBytes() ?: throw AssertionError("failed: ${a.failCode}", a.error))
        assertArrayEquals(cdn.files["/b.mp3"], b.await().file?.readBytes() ?: throw AssertionError("failed: ${b.failCode}", b.error))
    }

    @Test
    fun aPartlyDownloadedFileResumesFromItsLength() {
        // Values repeat every 251 bytes, and 12000 is not a multiple of 251, so a resume from the
        // wrong offset would misalign the content.
        val body = ByteArray(30_000) { (it % 251).toByte() }
        cdn.files["/song.mp3"] = body
        val url = server.url("/song.mp3").toString()
        // Writes the first 12000 bytes to the temp file HttpDownloadCache keeps for this URL, as
        // if an earlier attempt had stopped there.
        HttpDownloadCache.getTmpFile(RuntimeEnvironment.getApplication(), url)!!.writeBytes(body.copyOf(12_000))
        val listener = RecordingListener()
        DownloadManager.getInstance().enqueue(DownloadRequest(url, File(dir, "song.mp3").path, "s", listener))
        assertArrayEquals(body, listener.await().file?.readBytes() ?: throw AssertionError("failed: ${listener.failCode}", listener.error))
        // Exactly one ranged request is made, starting at the temp file's length.
        assertEquals(listOf("bytes=12000-"), cdn.ranges)
        // A finished download leaves no temp file behind.
        assertFalse(HttpDownloadCache.getTmpFile(RuntimeEnvironment.getApplication(), url)!!.exists())
    }

    @Test
    fun aMissingFileFailsWithTheNetworkCode() {
        val url = server.url("/gone.mp3").toString()
        val listener = RecordingListener()
        DownloadManager.getInstance().enqueue(DownloadRequest(url, File(dir, "gone.mp3").path, "g", listener))
        assertEquals(1002, listener.await().failCode)
        // The failed download creates no file at the target path.
        assertFalse(File(dir, "gone.mp3").exists())
    }
}
