package com.ralsavo.unit.init

import android.preference.PreferenceManager
import android.util.Base64
import com.ralsavo.component.account.AccountManager2
import com.ralsavo.component.account.Token
import com.ralsavo.component.account.UserData
import com.ralsavo.unit.AppInfo
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import sg.bigo.common.AppContext
import sg.bigo.crashreporter.base.CrashPrefs
import java.net.InetAddress
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
// its own sandbox: the crash reporter keeps the first upload URL of the process
@Config(instrumentedPackages = ["sg.bigo.crashreporter.upload"])
class CrashReportUnitTest {
    private val server = MockWebServer().apply { start(InetAddress.getByName("127.0.0.1"), 0) }
    private var jvmCrashHandler = Thread.getDefaultUncaughtExceptionHandler()

    @After
    fun tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(jvmCrashHandler)
        server.shutdown()
    }

    @Test
    fun theUnitRecordsCrashesWithTheAppsExtrasAndUploadsTheLastOneToTheConfiguredServer() {
        val app = RuntimeEnvironment.getApplication()
        AppContext.init(app)
        com.bigo.common.settings.core.SettingsConfig.setContext(app)
        // env 3: the debug crash upload URL of DevPrefs points at the local server
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("key_api_env", "3")
            .putString("debug_crash_upload_url", server.url("/logs/upload_log.php?").toString()).commit()
        AccountManager2.saveUserData(UserData().apply { setUid(1001L); setToken(Token.fromString("cookie-1")) })
        CrashPrefs.saveReportMessage("{\"crash_type\":\"java\"}")
        server.enqueue(MockResponse())

        CrashReportUnit(AppInfo(app)).apply { onBeforeCreate(app) }.initialize()

        // the report the last run saved goes to the configured server, as this user
        val upload = server.takeRequest(5, TimeUnit.SECONDS)
        assertNotNull(upload)
        assertEquals("/logs/upload_log.php?uid=1001&appid=86&type=crash", upload!!.path)
        assertEquals("cookie-1", String(Base64.decode(upload.getHeader("token"), Base64.NO_WRAP)))
        assertEquals("{\"crash_type\":\"java\"}", upload.body.readUtf8())

        // a crash of this run is recorded with the app's extras
        Thread { throw IllegalStateException("boom") }.apply { start() }.join(5000)
        assertEquals("-1", JSONObject(CrashPrefs.getReportMessage()!!).getString("trimMemLevel"))
    }
}
