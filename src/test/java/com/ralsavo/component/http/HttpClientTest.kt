/*
 * Checks the app's shared OkHttp clients, httpClient and httpClientProto. Their requests carry the
 * bigo-uid, bigo-appid and request-id headers, and a host listed in DnsHostRewriter's map reaches
 * the address it maps to. setUp starts the server and installs BigoHttp through TestBigoHttp
 * before any call. tearDown clears the map and releases that install.
 */
package com.ralsavo.component.http

import com.ralsavo.component.account.AccountManager2
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import sg.bigo.bigohttp.hosts.DnsHostRewriter
import sg.bigo.common.AppContext
import java.net.InetAddress

@RunWith(RobolectricTestRunner::class)
class HttpClientTest {
    private val server = MockWebServer()

    @Before
    fun setUp() {
        AppContext.init(RuntimeEnvironment.getApplication())
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        TestBigoHttp.install()
    }

    @After
    fun tearDown() {
        DnsHostRewriter.setHostMap(null)
        server.shutdown()
        TestBigoHttp.release()
    }

    @Test
    fun clientsCarryTheAppHeadersAndFollowTheHostMap() {
        // One queued response for each of the two calls below.
        server.enqueue(MockResponse())
        server.enqueue(MockResponse())
        // The .test domain is reserved and never resolves, so the call reaches the server only
        // through this mapping.
        DnsHostRewriter.setHostMap(hashMapOf("backend.example.test" to "127.0.0.1:${server.port}"))

        httpClient.newCall(Request.Builder().url("http://backend.example.test/user/info").build()).execute().close()
        val sent = server.takeRequest()
        assertEquals("/user/info", sent.requestUrl.encodedPath())
        // Compared with whatever uid AccountManager2 holds, as a decimal string.
        assertEquals(AccountManager2.getUid().toString(), sent.getHeader("bigo-uid"))
        assertEquals("86", sent.getHeader("bigo-appid"))
        // Only presence is checked; the value is generated per request.
        assertNotNull(sent.getHeader("request-id"))

        // a header the caller set is kept
        httpClientProto.newCall(
            Request.Builder().url(server.url("/user/info")).header("request-id", "r-1").build()
        ).execute().close()
        // The caller's "r-1" comes through as sent, not replaced by a generated id.
        assertEquals("r-1", server.takeRequest().getHeader("request-id"))
    }
}
