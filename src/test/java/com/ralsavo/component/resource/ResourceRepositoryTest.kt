/*
 * Downloads a lyric resource from a local file server, fetches it through ResourceRepository, and
 * then loads it twice to check the listener path. The setup order matters: AppContext, the
 * settings manager and BigoHttp are initialised, and ResourceRepo is registered for IResourceRepo,
 * before any repository call. fetch runs on GlobalScope while the test thread pumps the main
 * looper in 200 ms steps until the job completes or 10 s pass. The test then reads the fetched
 * data and records the reason each load's listener receives.
 */
package com.ralsavo.component.resource

import android.os.Looper
import com.ralsavo.component.resource.api.*
import com.ralsavo.component.resource.api.local.LyricResource
import com.ralsavo.component.resource.repo.ResourceRepo
import com.ralsavo.component.download.RangeCdn
import java.net.InetAddress
import kotlinx.coroutines.*
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sg.bigo.bigohttp.*
import sg.bigo.common.AppContext
import sg.bigo.mobile.android.spi.core.ServiceProvider
import sg.bigo.mobile.android.spi.core.ServiceRegistry

@RunWith(RobolectricTestRunner::class)
class ResourceRepositoryTest {
    @Test
    fun aLyricIsDownloadedCachedAndThenLoadedFromTheCache() {
        AppContext.init(RuntimeEnvironment.getApplication())
        com.bigo.common.settings.SettingsManager.init(com.bigo.common.settings.SettingsConfig.Builder().context(RuntimeEnvironment.getApplication()).requestConfig(com.bigo.common.settings.SettingsConfig.RequestConfig()).build())
        // Skipped when ClientHolder already has a client, so a client set up earlier in the same
        // process is kept.
        if (ClientHolder.getClient() == null) BigoHttp.init(ClientConfig.ClientConfigBuilder().setDisabled(false).build(RuntimeEnvironment.getApplication()))
        // The registry's provider builds a new ResourceRepo whenever IResourceRepo is created.
        ServiceRegistry.register(IResourceRepo::class.java, object : ServiceProvider<IResourceRepo>(ResourceRepo::class.java) { override fun create() = ResourceRepo() })
        // Port 0 lets the system choose a free port on the loopback address; RangeCdn is the
        // dispatcher that answers every request.
        val cdn = RangeCdn(); val server = MockWebServer(); server.setDispatcher(cdn); server.start(InetAddress.getByName("127.0.0.1"), 0)
        // Bytes are keyed by request path; the download URL below uses this same path, /l/7.json.
        cdn.files["/l/7.json"] = "{\"offset\":1}".toByteArray()
        val res = LyricResource(7)
        ResourceRepository.download(res, server.url("/l/7.json").toString())
        val job = GlobalScope.async { ResourceRepository.fetch(res) }
        val end = System.currentTimeMillis() + 10000
        // idleFor moves the shadow clock 200 ms per round so delayed main-thread tasks run, and
        // the short sleep gives background threads time to progress.
        while (!job.isCompleted && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200)); Thread.sleep(10) }
        val r = runBlocking { job.await() }
        assertTrue(r is ApiResult.Success)
        assertEquals("{\"offset\":1}", (r as ApiResult.Success).data.readText())
        val reasons = mutableListOf<Int>()
        // The adapter records the reason of each onSuccess; the second load passes no listener, so
        // the expected list holds one reason, 2.
        ResourceRepository.load(res, object : ResourceListenerAdapter() { override fun onSuccess(res: Resource, reason: Int) { super.onSuccess(res, reason); reasons += reason } })
        ResourceRepository.load(res, null)
        assertEquals(listOf(2), reasons)
        server.shutdown()
    }
}
