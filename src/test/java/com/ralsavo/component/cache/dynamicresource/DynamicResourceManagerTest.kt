/*
 * Serves a 5000-byte file from a local MockWebServer through RangeCdn, asks DynamicResourceManager
 * to prefetch it, and checks that the cached file matches it byte for byte. AppContext, BigoHttp
 * and the disk cache unit are set up before the download starts. The listener sets done, and the
 * loop drives the main looper until then or for at most ten seconds.
 */
package com.ralsavo.component.cache.dynamicresource

import android.os.Looper
import com.ralsavo.component.download.RangeCdn
import com.ralsavo.component.download.util.DownloadType
import com.ralsavo.unit.AppInfo
import com.ralsavo.unit.init.DiskLruCacheUnit
import java.net.InetAddress
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sg.bigo.bigohttp.*
import sg.bigo.common.AppContext

@RunWith(RobolectricTestRunner::class)
class DynamicResourceManagerTest {
    @Test
    fun prefetchDownloadsAndCachesTheFile() {
        AppContext.init(RuntimeEnvironment.getApplication())
        // BigoHttp is initialised only when ClientHolder holds no client, so a client made by an
        // earlier test in the same process is reused.
        if (ClientHolder.getClient() == null) BigoHttp.init(ClientConfig.ClientConfigBuilder().setDisabled(false).build(RuntimeEnvironment.getApplication()))
        DiskLruCacheUnit(AppInfo(RuntimeEnvironment.getApplication())).initInternal()
        val cdn = RangeCdn(); val server = MockWebServer(); server.setDispatcher(cdn); server.start(InetAddress.getByName("127.0.0.1"), 0)
        // Byte i holds i truncated to a byte, so a misplaced chunk shows up in the final
        // comparison.
        cdn.files["/anim.webp"] = ByteArray(5000) { it.toByte() }
        val url = server.url("/anim.webp").toString()
        var done = false
        DynamicResourceManager.startDownload(listOf(DynamicResource(url, DownloadType.DYNAMIC_RESOURCE)), DynamicResourceListener { done = true })
        val end = System.currentTimeMillis() + 10000
        // Idling the main looper lets callbacks queued there, including the listener, run on this
        // test thread.
        while (!done && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200)); Thread.sleep(10) }
        assertTrue(done)
        assertArrayEquals(cdn.files["/anim.webp"], DynamicResourceManager.getCachedFile(url)!!.readBytes())
        server.shutdown()
    }
}
