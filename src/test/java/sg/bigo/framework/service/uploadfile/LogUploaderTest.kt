/*
 * Checks that a log upload the server rejects is kept as a record in the upload database and sent
 * again when a connectivity broadcast arrives, and that a record retried and failing again has its
 * type stepped down until it and its zip are dropped. The server is the process-wide UploadServer,
 * so requests are counted from a saved starting count and not from zero. Uploads finish on other
 * threads, so the test waits on a latch, on timed takeRequest calls and on waitFor polling.
 */
package sg.bigo.framework.service.uploadfile

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import sg.bigo.framework.UploadServer
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sg.bigo.common.AppContext
import sg.bigo.core.component.ComponentRegistry
import sg.bigo.framework.service.uploadfile.manage.LogUploader
import sg.bigo.framework.service.uploadfile.manage.RecordManager
import sg.bigo.framework.service.uploadfile.manage.UploadTask
import sg.bigo.framework.service.uploadfile.manage.UploadDbManager
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class LogUploaderTest {
    /**
     * Shared by every test in the process, so its request count may already include requests from
     * other tests.
     */
    private val server = UploadServer.server

    /**
     * The uid 42 and the cookie "tok" are the values the checks on the multipart body and on the
     * Cookie header look for.
     */
    private fun client(uid: Long) = object : ClientInfo {
        override fun getUid() = uid
        override fun getAppId() = 60
        override fun getDeviceId() = "dev-1"
        override fun getCookie() = "tok".toByteArray()
    }

    @Test
    fun failedUploadIsKeptAndRunsAgainWhenTheNetworkComesBack() {
        val app = RuntimeEnvironment.getApplication()
        AppContext.init(app)
        ComponentRegistry.register(UploadFileService::class.java, UploadFileServiceImpl(app, client(42)))
        val logs = File(app.cacheDir, "xlog").apply { mkdirs() }
        File(logs, "app.log").writeText("line 1")

        // Saved before anything is enqueued, so the final check of exactly two requests ignores
        // traffic from earlier tests.
        val requestsBefore = server.requestCount
        // The 500 makes the first upload fail, which calls onFailure and releases the latch.
        server.enqueue(MockResponse().setResponseCode(500))
        val failed = CountDownLatch(1)
        LogUploader.Builder(4).setFilePath(logs.path).setCallback(object : LogUploader.UploadCallback {
            override fun onSuccess(errCode: Int, url: String?) {}
            override fun onFailure(errCode: Int, msg: String?, cause: Throwable?) = failed.countDown()
        }).upload()
        assertTrue(failed.await(5, TimeUnit.SECONDS))
        // A second upload of the same kind within 3.5 s is dropped without a callback.
        LogUploader.Builder(4).setFilePath(logs.path).setCallback(object : LogUploader.UploadCallback {
            override fun onSuccess(errCode: Int, url: String?) = fail()
            override fun onFailure(errCode: Int, msg: String?, cause: Throwable?) = fail()
        }).upload()
        // Only this one request is expected here, because the second upload was dropped.
        val first = server.takeRequest(1, TimeUnit.SECONDS)!!
        val body = first.body.readUtf8()
        // Each multipart field carries its own Content-Length: "42" is 2 bytes and "4" is 1 byte.
        assertTrue(body.contains("name=\"uid\"\r\nContent-Length: 2\r\n\r\n42"))
        assertTrue(body.contains("name=\"logtype\"\r\nContent-Length: 1\r\n\r\n4"))
        assertTrue(body.contains("app.log"))
        assertEquals("tok", first.getHeader("Cookie"))
        val db = UploadDbManager(app)
        // The failed upload leaves exactly one record, of type 2, whose file still exists for the
        // retry to send.
        val record = db.queryTasks().single()
        assertEquals(2, record.uploadType)
        assertTrue(File(record.filePath).exists())

        // A 200 reply with a URL body is a success, after which the record is expected to leave
        // the database.
        server.enqueue(MockResponse().setBody("https://cdn/x.zip"))
        networkBack(app)
        val retry = server.takeRequest(5, TimeUnit.SECONDS)!!
        assertTrue(retry.body.readUtf8().contains(File(record.filePath).name))
        waitFor { db.queryTasks().isEmpty() }
        // Two requests: the first upload that failed and its retry.
        assertEquals(2, server.requestCount - requestsBefore)

        // Retries step the record's type down (2, then 1) until it is dropped with its zip; a missing
        // zip fails with code 1 and is dropped at once.
        val zip = File(app.cacheDir, "kept.zip").apply { writeText("zip") }
        // An existing zip with type 2: one failed retry is expected to lower its type to 1, and
        // the next one to remove both the record and the zip.
        RecordManager.getInstance().addTask(UploadTask.create(4, zip.path, 2))
        // Because its file is missing, this record is expected to be gone after the first retry
        // round, leaving only the kept zip's record.
        val missing = UploadTask.create(4, File(app.cacheDir, "gone.zip").path, 3).apply { triggerTime -= 60_000 }
        RecordManager.getInstance().addTask(missing)

        server.enqueue(MockResponse().setResponseCode(500))
        networkBack(app)
        // Each round queues one 500 reply and takes one request, which is the kept zip's upload.
        server.takeRequest(5, TimeUnit.SECONDS)!!
        waitFor { db.queryTasks().singleOrNull()?.uploadType == 1 }

        server.enqueue(MockResponse().setResponseCode(500))
        networkBack(app)
        server.takeRequest(5, TimeUnit.SECONDS)!!
        waitFor { db.queryTasks().isEmpty() && !zip.exists() }
    }

    /**
     * The connectivity broadcast is what starts the retries, and idling the main looper runs the
     * receiver before this returns.
     */
    private fun networkBack(app: android.app.Application) {
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Polls up to 100 times, 20 ms apart (about 2 s), then asserts once more so that a timeout
     * fails the test.
     */
    private fun waitFor(done: () -> Boolean) {
        for (i in 0 until 100) if (!done()) Thread.sleep(20)
        assertTrue(done())
    }
}
