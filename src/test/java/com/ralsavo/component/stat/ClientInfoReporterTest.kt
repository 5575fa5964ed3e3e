/*
 * Checks that first use of ClientInfoReporter schedules a unique work, that one run of
 * UploadClientInfoWorker posts the client IP and keeps the country code the server returns, and
 * that nothing is sent after sign-out. The debug client IP preference and a signed-in user are set
 * up first, and the one queued response answers the worker's single request. WorkManager comes
 * from TestWorkManager, which is initialised before each test, and the test waits for the work by
 * pumping the main looper.
 */
package com.ralsavo.component.stat

import android.os.Looper
import android.preference.PreferenceManager
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.google.gson.JsonParser
import com.ralsavo.TestWorkManager
import com.ralsavo.component.account.AccountManager2
import com.ralsavo.component.account.Token
import com.ralsavo.component.account.UserData
import com.ralsavo.component.clientip.api.Ipv4
import com.ralsavo.component.http.LocalBackend
import com.ralsavo.localtion.LocationCache
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/** The client info upload (UploadClientInfoWorker, every 30 min) against a local backend (env 3). */
@RunWith(RobolectricTestRunner::class)
class ClientInfoReporterTest {
    @get:Rule
    val backend = LocalBackend()
    private val server get() = backend.server
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Runs before each test, ahead of the WorkManager.getInstance calls in the test body.
        TestWorkManager.initialize()
    }

    /**
     * Polls done() for up to 5 s, idling the main looper and sleeping 10 ms each round. On timeout
     * it returns quietly and leaves the caller's assertions to fail.
     */
    private fun awaitOnMainLooper(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun theWorkerUploadsTheClientInfoAndKeepsTheServersCountry() {
        // commit writes synchronously, so the IP is stored before the worker reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("debug_client_ip", "203.0.113.7").commit()
        AccountManager2.saveUserData(UserData().apply { setUid(9L); setToken(Token.fromString("cookie-9")) })
        server.enqueue(MockResponse().setBody("""{"res_code":0,"data":{"country_code":"ID"}}"""))

        val workManager = WorkManager.getInstance(app)
        // the object's first use schedules the periodic upload under its own work name
        ClientInfoReporter
        // get() blocks on the returned future until the work list is available.
        val scheduled = workManager.getWorkInfosForUniqueWork("UploadClientInfoWorker").get()
        assertEquals(1, scheduled.size)
        // WorkRequest builders tag each request with the worker's class name, so this tag shows
        // which worker was scheduled.
        assertTrue(UploadClientInfoWorker::class.java.name in scheduled[0].tags)

        // one run of that worker
        val run = OneTimeWorkRequest.Builder(UploadClientInfoWorker::class.java).build()
        workManager.enqueue(run)
        awaitOnMainLooper { workManager.getWorkInfoById(run.id).get().state == WorkInfo.State.SUCCEEDED }
        // A zero timeout returns at once with null if no request arrived, and the !! then fails
        // the test.
        val request = server.takeRequest(0, TimeUnit.SECONDS)!!
        assertEquals("/ksing/user/daily-active-notify", request.requestUrl.encodedPath())
        val data = JsonParser.parseString(request.body.readUtf8()).asJsonObject["data"].asJsonObject
        // The IP is sent as a number: the value Ipv4.parse gives for the preference string,
        // compared as a Long.
        assertEquals(Ipv4.parse("203.0.113.7")!!.value, data["client_ip"].asLong)
        assertEquals("ID", LocationCache.getServerCountryCode())

        // signed out, nothing is sent
        AccountManager2.clear()
        runBlocking { ClientInfoReporter.reportClientInfo() }
        // The count is still 1 after the call, so the signed-out call sent no request.
        assertEquals(1, server.requestCount)
    }
}
