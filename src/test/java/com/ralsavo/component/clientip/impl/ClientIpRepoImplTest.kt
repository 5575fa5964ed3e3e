/*
 * Tests how the client IP repository gets its address from IP echo URLs. The server's dispatcher
 * answers /ip with the current ip field and every other path with 500; setUp starts it and
 * installs TestBigoHttp and a test WorkManager, and tearDown shuts down the server and releases
 * TestBigoHttp. The first test goes through ClientIpRepoProxy: init fetches at once, stores the
 * value in IpPrefs and registers one unique work, and a direct fetchIp then plays the worker's
 * part. The second test uses a fresh ClientIpRepoImpl to show that a URL failing ten times is
 * dropped.
 */
package com.ralsavo.component.clientip.impl

import android.os.Looper
import androidx.work.WorkManager
import com.ralsavo.TestWorkManager
import com.ralsavo.component.clientip.api.ClientIpRepoProxy
import com.ralsavo.component.clientip.api.Ipv4
import com.ralsavo.component.http.TestBigoHttp
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sg.bigo.common.AppContext
import java.net.InetAddress

@RunWith(RobolectricTestRunner::class)
class ClientIpRepoImplTest {
    /** An IP echo site: /ip answers the current address, /broken fails. */
    private val server = MockWebServer().apply {
        setDispatcher(object : Dispatcher() {
            // The body carries a trailing newline, which the later check on the stored string
            // shows is removed before use.
            override fun dispatch(request: RecordedRequest) =
                if (request.requestUrl.encodedPath() == "/ip") MockResponse().setBody("$ip\n") else MockResponse().setResponseCode(500)
        })
    }
    /**
     * Volatile because the dispatcher reads ip on the server's thread while the test thread
     * changes it.
     */
    @Volatile
    private var ip = "203.0.113.7"

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        AppContext.init(app)
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        TestBigoHttp.install()
        TestWorkManager.initialize()
    }

    @After
    fun tearDown() {
        server.shutdown()
        TestBigoHttp.release()
    }

    /**
     * Polls ipLiveData for up to five seconds, idling the main looper each round so work queued
     * there can run; the final assertEquals reports the last value seen if time runs out.
     */
    private fun awaitIp(expected: String) {
        val until = System.currentTimeMillis() + 5_000
        while (ClientIpRepoProxy.ipLiveData.value != Ipv4.parse(expected) && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals(Ipv4.parse(expected), ClientIpRepoProxy.ipLiveData.value)
    }

    @Test
    fun theIpIsFetchedAtStartAndRefreshedByTheWorker() {
        ClientIpRepoProxy.updateIpUrls(setOf(server.url("/ip").toString()))
        ClientIpRepoProxy.init(null)

        awaitIp("203.0.113.7")
        assertEquals("203.0.113.7", IpPrefs.clientIpCache)
        val work = WorkManager.getInstance(RuntimeEnvironment.getApplication())
            .getWorkInfosForUniqueWork("ClientIpUpdateWorker").get()
        // The unique work name holds exactly one entry after init.
        assertEquals(1, work.size)

        // what each periodic run of ClientIpUpdateWorker does
        ip = "198.51.100.9"
        // Changing ip and fetching again shows that a new address replaces the published one.
        runBlocking { ClientIpRepoProxy.fetchIp() }
        awaitIp("198.51.100.9")
    }

    @Test
    fun aUrlThatFailsTenTimesIsDroppedForGood() {
        val broken = server.url("/broken").toString()
        val repo = ClientIpRepoImpl()
        repo.updateIpUrls(setOf(broken, server.url("/ip").toString()))

        // setOf keeps insertion order, so the broken URL is tried first; each fetch still returns
        // the /ip answer, and after ten failures the broken URL is listed in
        // IpPrefs.ipUrlsInvalid.
        repeat(10) {
            assertEquals(Ipv4.parse(ip), runBlocking { repo.fetchIp() })
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(broken in IpPrefs.ipUrlsInvalid)
        // Once the URL is dropped a fetch costs one request, the /ip one; passing the broken URL
        // again through updateIpUrls does not bring it back, since the next fetch again costs one
        // and ipUrlsCache stays without it.
        val before = server.requestCount
        runBlocking { repo.fetchIp() }
        assertEquals(before + 1, server.requestCount)
        repo.updateIpUrls(setOf(broken, server.url("/ip").toString()))
        runBlocking { repo.fetchIp() }
        assertEquals(before + 2, server.requestCount)
        assertFalse(broken in IpPrefs.ipUrlsCache)
    }
}
