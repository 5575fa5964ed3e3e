/*
 * Tests HostReplaceHelper.replaceHost and the stats SDK's HttpUtils.rewriteToBackupHost against a
 * host map. The first test serves a settings response from a MockWebServer whose
 * host_replace_config maps two test hosts to the server's own address. SettingsManager loads it,
 * and replaceHost leaves URLs alone until initHostReplace has run. The second test sets
 * DnsHostRewriter's map directly. tearDown clears that process-wide map and stops the server, so
 * no mapping carries into other tests.
 */
package com.ralsavo.component.http

import com.bigo.common.settings.SettingsConfig
import com.bigo.common.settings.SettingsManager
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import sg.bigo.bigohttp.hosts.DnsHostRewriter
import sg.bigo.common.AppContext
import sg.bigo.sdk.blivestat.http.HttpUtils
import java.net.InetAddress

@RunWith(RobolectricTestRunner::class)
class HostReplaceHelperTest {
    private val server = MockWebServer()

    @After
    fun tearDown() {
        DnsHostRewriter.setHostMap(null)
        server.shutdown()
    }

    @Test
    fun theFetchedHostMapRewritesUrlsAndGivesTheStatsSdkItsBackupHosts() {
        val app = RuntimeEnvironment.getApplication()
        AppContext.init(app)
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        val local = "127.0.0.1:${server.port}"
        val hosts = JSONObject().put("web.example.test", local).put("stats.example.test", local)
        // The host map travels as a JSON string inside settings.host_replace_config, not as a
        // nested object.
        server.enqueue(MockResponse().setBody(
            JSONObject().put("token", "t1").put("settings", JSONObject().put("host_replace_config", hosts.toString())).toString()))
        val requestConfig = SettingsConfig.RequestConfig()
        requestConfig.releaseUrl = server.url("/abconfig/config/getIncrementConfigs").toString()
        SettingsManager.init(SettingsConfig.Builder().context(app).requestConfig(requestConfig).build())
        SettingsManager.updateSettings()
        // Settings are loaded but initHostReplace has not run, so the URL comes back unchanged.
        assertEquals("http://web.example.test/a", HostReplaceHelper.replaceHost("http://web.example.test/a"))

        HostReplaceHelper.initHostReplace()
        val end = System.currentTimeMillis() + 5000
        // Polls every 20 ms for up to 5 s until the rewrite shows; on timeout the loop simply ends
        // and the next assert fails.
        while (HostReplaceHelper.replaceHost("http://web.example.test/a") == "http://web.example.test/a" &&
            System.currentTimeMillis() < end) Thread.sleep(20)
        assertEquals("http://$local/a?x=1", HostReplaceHelper.replaceHost("http://web.example.test/a?x=1"))
        // A host missing from the map passes through untouched.
        assertEquals("http://other.example.test/a", HostReplaceHelper.replaceHost("http://other.example.test/a"))
        assertEquals("http://$local/stats", HttpUtils.rewriteToBackupHost("http://stats.example.test/stats"))
        // Only the URL's host is rewritten; the same name in the query stays.
        assertEquals("http://$local/s?h=stats.example.test", HttpUtils.rewriteToBackupHost("http://stats.example.test/s?h=stats.example.test"))
    }

    @Test
    fun aMappedHostIsReplacedOnlyInTheAuthority_notInThePathOrQuery() {
        DnsHostRewriter.setHostMap(hashMapOf("web.example.test" to "127.0.0.1:8080"))
        assertEquals("http://127.0.0.1:8080/web.example.test/a?from=web.example.test",
            HostReplaceHelper.replaceHost("http://web.example.test/web.example.test/a?from=web.example.test"))
    }
}
