/*
 * Uploads a file through FileUploaderHolder to a local MockWebServer that acts as both the token
 * endpoint and the upload host. The dispatcher records each body by path. The get-fdfs-token call
 * gets a response naming the server's own /up path as upload_url, with token tok-1, and every
 * other path gets the upload result JSON. TestBigoHttp.installFor routes the HTTP client to this
 * server, and it is released together with the server shutdown in finally. The callbacks are
 * awaited by pumping the main looper for up to 10 s.
 */
package com.ralsavo.component.uploader

import android.os.Looper
import com.ralsavo.component.http.TestBigoHttp
import com.ralsavo.component.uploader.api.FileUploaderHolder
import com.ralsavo.component.uploader.api.UpdateResult
import com.ralsavo.component.uploader.api.UploadCallbackAdapter
import java.io.File
import java.net.InetAddress
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sg.bigo.common.AppContext

/** A file goes to the upload host the backend names, with the token it hands out (env 3, local servers). */
@RunWith(RobolectricTestRunner::class)
class FileUploaderTest {

    @Test
    fun aFileIsUploadedWithTheTokenTheBackendGives() {
        val app = RuntimeEnvironment.getApplication()
        AppContext.init(app)
        val server = MockWebServer()
        val bodies = mutableMapOf<String, String>()
        server.setDispatcher(object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // Keyed by path, so a later request to the same path replaces the earlier body.
                bodies[request.requestUrl.encodedPath()] = request.body.readUtf8()
                return MockResponse().setBody(
                    if (request.requestUrl.encodedPath() == "/ksing/file/get-fdfs-token")
                        """{"res_code":0,"data":{"upload_url":"${server.url("/up")}","token":"tok-1","expires_in":3600}}"""
                    else """{"url":"https://cdn.example/s/1.aac","md5":"m"}"""
                )
            }
        })
        // Bound to the loopback address on a port the system chooses.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        TestBigoHttp.installFor(server)
        try {
            val file = File(app.cacheDir, "take.aac").apply { writeText("sung") }
            var uploaded: UpdateResult? = null
            val steps = mutableListOf<Int>()
            FileUploaderHolder.upload("up-1", file, object : UploadCallbackAdapter() {
                override fun onSuccess(uploadId: String, result: UpdateResult) {
                    // uploaded is set after super, and setting it ends the wait loop below.
                    super.onSuccess(uploadId, result)
                    uploaded = result
                }

                override fun onProgress(uploadId: String, progress: Int) {
                    // Every reported value is kept in order, without calling super.
                    steps += progress
                }
            })
            val end = System.currentTimeMillis() + 10_000
            while (uploaded == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(10)
            }
            assertEquals("https://cdn.example/s/1.aac", uploaded!!.url)
            assertEquals(file.absolutePath, uploaded!!.filePath)
            // 1 and 3 once the token is held, then the body's share written (a logging client writes it twice)
            assertEquals(listOf(1, 3), steps.take(2))
            assertEquals(100, steps.last())
            val upload = bodies["/up"]!!
            // The multipart body must carry an Authorization part with the token and a file part
            // named take.aac holding the file's text.
            assertTrue(upload.contains("name=\"Authorization\"") && upload.contains("tok-1"))
            assertTrue(upload.contains("filename=\"take.aac\"") && upload.contains("sung"))
        } finally {
            server.shutdown()
            TestBigoHttp.release()
        }
    }
}
