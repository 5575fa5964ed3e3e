/*
 * Sends a batch user-info request through the app's proto HTTP client to a local MockWebServer,
 * which the env 3 developer settings select. The test checks the path and body sent and how each
 * reply becomes a result. A Recorder callback turns doBigoRequest's success or error into one
 * Result2 and releases a latch, and request() waits on that latch for up to five seconds. A reply
 * with a non-zero res_code still arrives as a Success but fails the biz check and converts to an
 * error, while an HTTP 500 arrives as a Failure.
 */
package com.ralsavo.component.backend.base

import android.preference.PreferenceManager
import com.ralsavo.component.backend.proto.profile.BatchGetUserBasicInfoReq
import com.ralsavo.component.backend.proto.profile.BatchGetUserBasicInfoResponse
import com.ralsavo.component.backend.proto.profile.BatchGetUserBasicInfoResponseData
import com.ralsavo.component.http.TestBigoHttp
import com.ralsavo.component.http.httpClientProto
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import sg.bigo.common.AppContext
import sg.bigo.httplogin.ext.doBigoRequest
import sg.bigo.httplogin.result.HttpCallback
import sg.bigo.httplogin.result.Result2
import java.net.InetAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import sg.bigo.arch.result.Result2 as CResult

@RunWith(RobolectricTestRunner::class)
class BaseRequestTest {
    private val server = MockWebServer()

    /** What the app's callers do with doBigoRequest's callback: one Result2. */
    private class Recorder : HttpCallback<BatchGetUserBasicInfoResponse>() {
        // The latch counts down once, on either callback, so request() returns after the first
        // result.
        val done = CountDownLatch(1)
        lateinit var result: Result2<BatchGetUserBasicInfoResponse>
        override fun onSuccess3(result: BatchGetUserBasicInfoResponse) {
            this.result = Result2.Success(result)
            done.countDown()
        }
        override fun onError(errorCode: Int, exception: Throwable?) {
            // A missing exception is replaced, so the Failure built here always holds a throwable
            // whose message carries the HTTP code.
            result = Result2.Failure(errorCode, exception ?: Exception("http $errorCode"))
            done.countDown()
        }
    }

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        AppContext.init(app)
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        // env 3: the backend base url comes from the developer setting
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putString("key_api_env", "3")
            .putString("debug_backend_base_url", server.url("/ksing").toString())
            .commit()
        TestBigoHttp.install()
    }

    @After
    fun tearDown() {
        server.shutdown()
        // Install and release pair up per test, with one of each around every server.
        TestBigoHttp.release()
    }

    private fun request(uid: Long): Result2<BatchGetUserBasicInfoResponse> {
        val recorder = Recorder()
        httpClientProto.doBigoRequest(BatchGetUserBasicInfoReq(listOf(uid)), recorder, null)
        // A request that gets no callback within five seconds fails here instead of hanging the
        // test.
        assertTrue(recorder.done.await(5, TimeUnit.SECONDS))
        return recorder.result
    }

    @Test
    fun aRequestGoesToTheEnvBackendAndItsReplyBecomesTheData() {
        server.enqueue(MockResponse().setBody("""{"res_code":0,"data":{"uid_2_basic_info":{"7":{"nick_name":"Ann","uid":"7"}}}}"""))

        val result = request(7L)
        val sent = server.takeRequest()
        // The request's path is appended to the /ksing base url taken from the developer setting.
        assertEquals("/ksing/user/batch-get-user-basic-info", sent.requestUrl.encodedPath())
        // The uid list goes out as JSON under uids.
        assertEquals("""{"uids":[7]}""", sent.body.readUtf8())
        assertTrue((result as Result2.Success).isBizSuccess())
        // toCResult unwraps the data of a successful reply, and the reply's map is keyed by the
        // uid as a string, here 7.
        val data = (result.toCResult() as CResult.Success).value
        assertEquals("Ann", data!!.uid2BasicInfo!!["7"]!!.nickName)
    }

    @Test
    fun aNonZeroResCodeOrAnHttpFailureIsAnError() {
        // This reply is HTTP 200 with res_code 3: the transport succeeded but the business result
        // did not.
        server.enqueue(MockResponse().setBody("""{"res_code":3,"err_msg":"busy"}"""))
        val busy = request(8L)
        assertFalse((busy as Result2.Success).isBizSuccess())
        val busyData: CResult<BatchGetUserBasicInfoResponseData> = busy.toCResult()
        // Converting such a reply gives an error that holds an IllegalArgumentException.
        assertTrue((busyData as CResult.Error).throwable is IllegalArgumentException)

        server.enqueue(MockResponse().setResponseCode(500))
        val failed = request(9L)
        // The HTTP status becomes the Failure's errorCode.
        assertEquals(500, (failed as Result2.Failure).errorCode)
        val failedData: CResult<BatchGetUserBasicInfoResponseData> = failed.toCResult()
        assertTrue(failedData is CResult.Error)
    }
}
