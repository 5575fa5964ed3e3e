/*
 * Runs one settings fetch through SettingsManager against a MockWebServer and checks how
 * SettingRepo reads the stored values. The queued JSON carries a token and four keys;
 * updateSettings requests the release URL, a registered listener counts the announcements, and the
 * values land in the "config" shared preferences. Defaults are read before updateSettings and
 * remote values after it. Developer overrides are written last, into the default shared
 * preferences, where they take precedence over the remote value.
 */
package com.ralsavo.component.config

import android.preference.PreferenceManager
import com.bigo.common.settings.OnSettingsUpdateListener
import com.bigo.common.settings.SettingsConfig
import com.bigo.common.settings.SettingsManager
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
import java.net.InetAddress

@RunWith(RobolectricTestRunner::class)
class SettingRepoTest {
    private val server = MockWebServer()

    @Before
    fun setUp() {
        server.start(InetAddress.getByName("127.0.0.1"), 0)
    }

    @After
    fun tearDown() {
        server.shutdown()
    }

    @Test
    fun fetchedSettingsAreStoredReadThroughTheRepoAndAnnounced() {
        val app = RuntimeEnvironment.getApplication()
        AppContext.init(app)
        // 5000000000 exceeds Int.MAX_VALUE (2147483647), so this value checks that the threshold
        // survives as a Long.
        server.enqueue(MockResponse().setBody(
            """{"token":"t1","settings":{"share_url":"http://127.0.0.1/play?","crash_sdk_report_switch_config":false,""" +
                """"song_clear_threshold_size":5000000000,"flower_flower_header":"remote.png"}}"""))
        val requestConfig = SettingsConfig.RequestConfig()
        requestConfig.releaseUrl = server.url("/abconfig/config/getIncrementConfigs").toString()
        // Nothing listens on port 1; the assertion on the request path shows the release URL is
        // the one used.
        requestConfig.testUrl = "http://127.0.0.1:1/unused"
        SettingsManager.init(SettingsConfig.Builder().context(app).requestConfig(requestConfig).build())
        var told = 0
        // told counts onSettingsUpdate calls; exactly one is expected for the single
        // updateSettings.
        SettingsManager.registerListener(object : OnSettingsUpdateListener {
            override fun onSettingsUpdate() {
                told++
            }
        }, false)
        // defaults before any fetch
        assertTrue(SettingRepo.crashSdkReportSwitch)
        assertEquals(61440L, SettingRepo.songClearThresholdSize)

        // Nothing waits after this call, so the request, the listener call and the stored values
        // are all expected to be in place once it returns.
        SettingsManager.updateSettings()

        assertEquals("/abconfig/config/getIncrementConfigs", server.takeRequest().path)
        assertEquals(1, told)
        assertEquals("http://127.0.0.1/play?", SettingRepo.shareUrl)
        // a stored false wins over the default true; a Long beyond Int range is kept
        assertFalse(SettingRepo.crashSdkReportSwitch)
        assertEquals(5000000000L, SettingRepo.songClearThresholdSize)
        // keys the payload did not carry keep their default
        assertEquals("0:0-0-0-0-0-0-0", SettingRepo.nervFilterConf())
        // The fetched value is also written to the "config" preferences under the payload's key.
        assertEquals("http://127.0.0.1/play?", app.getSharedPreferences("config", 0).getString("share_url", null))

        // the developer override of the flower header is read under the setting's own key
        assertEquals("remote.png", SettingRepo.flowerHeaderUrl)
        // commit writes synchronously, so the very next read sees the override.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("flower_flower_header", "local.png").commit()
        assertEquals("local.png", SettingRepo.flowerHeaderUrl)
        // a number override that does not parse, or the text "null", leaves the remote value
        val remoteCount = SettingRepo.rankingToolbarStyleCount
        // Each pair is an override and its expected result: "7" parses to 7, while "abc" and
        // "null" fall back to remoteCount, read before any override was set.
        for ((override, expected) in listOf("7" to 7, "abc" to remoteCount, "null" to remoteCount)) {
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("ranking_toolbar_style_count", override).commit()
            assertEquals(expected, SettingRepo.rankingToolbarStyleCount)
        }
    }
}
