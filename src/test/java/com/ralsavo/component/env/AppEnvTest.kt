/*
 * Checks how AppEnv picks its hosts from the "key_api_env" developer setting, stored as a string
 * in the default shared preferences. With env 3 the backend, login and share URLs and the client
 * IP come from separate debug settings; with nothing stored the type is 0, and envs 4 and 1 map to
 * fixed hosts. devPrefs writes with commit, so each getter that follows sees the new values.
 */
package com.ralsavo.component.env

import android.preference.PreferenceManager
import com.ralsavo.component.clientip.api.Ipv4
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import sg.bigo.common.AppContext

@RunWith(RobolectricTestRunner::class)
class AppEnvTest {
    @Before
    fun setUp() {
        AppContext.init(RuntimeEnvironment.getApplication())
    }

    @Test
    fun env3TakesTheBackendLoginShareAndIpFromTheDebugSettings() {
        // Each debug URL uses a different port, so a mix-up between a setting and its getter would
        // show.
        devPrefs("key_api_env" to "3", "debug_backend_base_url" to "http://127.0.0.1:8080/ksing",
            "debug_login_front_url" to "http://127.0.0.1:8081/login/api",
            "debug_share_base_url" to "http://127.0.0.1:8082/play?", "debug_client_ip" to "10.1.2.3")

        assertEquals(3, AppEnv.getEnvType())
        assertEquals("http://127.0.0.1:8080/ksing", AppEnv.getKsingUrl())
        assertEquals("http://127.0.0.1:8081/login/api", AppEnv.getLoginUrl())
        assertEquals("http://127.0.0.1:8082/play?", AppEnv.shareUrl)
        assertEquals(Ipv4.parse("10.1.2.3"), AppEnv.getClientIp())
    }

    @Test
    fun otherEnvsUseTheirFixedHosts() {
        // Nothing has been stored yet in this test, so 0 is the type read when the setting is
        // absent.
        assertEquals(0, AppEnv.getEnvType())
        assertEquals("https://https-api.karaoke.example/ksing", AppEnv.getKsingUrl())
        // The URL changes after switching env within one test, so the type is read again on each
        // call rather than fixed at first use.
        devPrefs("key_api_env" to "4")
        assertEquals("https://gray-https-api.streamco.example/ksing", AppEnv.getKsingUrl())
        assertEquals("https://gray-https-api.streamco.example/login/api", AppEnv.getLoginUrl())
        devPrefs("key_api_env" to "1")
        assertEquals("http://203.0.113.21:1443/login/token/app-get-web-token", AppEnv.getWebTokenUrl())
    }

    /** The developer settings screen writes these to the default preferences. */
    private fun devPrefs(vararg values: Pair<String, String>) {
        val editor = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
        values.forEach { (key, value) -> editor.putString(key, value) }
        editor.commit()
    }
}
