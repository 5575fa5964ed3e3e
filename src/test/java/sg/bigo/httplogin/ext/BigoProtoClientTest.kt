/*
 * Checks the doBigoRequest extension on OkHttpClient: it posts a JsonSerializable's JSON to that
 * object's URL and passes the parsed reply, or an error code, to an HttpCallback. Recorder's latch
 * lets each test wait for whichever callback comes first, whatever thread it runs on.
 */
package sg.bigo.httplogin.ext

import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sg.bigo.httplogin.HttpLoginConfig
import sg.bigo.httplogin.proto.ClientInfo
import sg.bigo.httplogin.proto.GetSaltReq
import sg.bigo.httplogin.proto.PCS_GetSaltRes
import sg.bigo.httplogin.result.HttpCallback
import sg.bigo.httplogin.result.JsonSerializable
import java.net.InetAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class BigoProtoClientTest {
    /**
     * Started when the test object is made and shut down in tearDown, so each test gets its own
     * server.
     */
    private val server = MockWebServer().apply { start(InetAddress.getByName("127.0.0.1"), 0) }
    private val client = OkHttpClient()

    /**
     * Counts down on either callback, so await returns after the first outcome; code stays 0 when
     * onSuccess3 fires.
     */
    private class Recorder : HttpCallback<PCS_GetSaltRes>() {
        val done = CountDownLatch(1)
        var result: PCS_GetSaltRes? = null
        var code = 0
        override fun onSuccess3(result: PCS_GetSaltRes) { this.result = result; done.countDown() }
        override fun onError(errorCode: Int, exception: Throwable?) { code = errorCode; done.countDown() }
        fun await() = assertTrue(done.await(5, TimeUnit.SECONDS))
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun postsTheRequestAsJsonWithItsTagAndParsesTheReplyIntoTheCallbacksType() {
        // The base URL ends in /api, and GetSaltReq's get-salt path is added to it.
        HttpLoginConfig.init(9, client, server.url("/api").toString(), false) { ClientInfo("d") }
        server.enqueue(MockResponse().setBody("""{"rescode":200,"salt":"s4lt"}"""))
        val req = GetSaltReq("alice", 1)
        val cb = Recorder()
        client.doBigoRequest(req, cb, "tag-1")
        cb.await()

        assertEquals("s4lt", cb.result!!.salt)
        assertEquals(200, cb.result!!.rescode)
        val sent = server.takeRequest()
        assertEquals("/api/get-salt", sent.path)
        assertEquals("application/json; charset=utf-8", sent.getHeader("Content-Type"))
        // The body must be exactly the request's own toJson2 output.
        assertEquals(req.toJson2(), sent.body.readUtf8())
    }

    @Test
    fun aRequestThatCannotBeSerializedIsReported1001AndNeverSent() {
        val cb = Recorder()
        // getUrl points at the local server, so a request count of zero shows the request was
        // never sent.
        client.doBigoRequest(object : JsonSerializable {
            override fun getUrl() = server.url("/x").toString()
            override fun toJson2(): String = throw IllegalStateException("no json")
        }, cb)
        cb.await()
        // A toJson2 that throws is expected to reach onError with code 1001.
        assertEquals(1001, cb.code)
        assertNull(cb.result)
        assertEquals(0, server.requestCount)
    }
}
