package com.ralsavo.settings

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.view.View
import android.widget.EditText
import android.widget.Switch
import com.bigo.common.settings.SettingsConfig
import com.bigo.common.settings.SettingsManager
import com.ralsavo.component.env.AppEnv
import com.ralsavo.component.storage.sp.DevPrefs
import com.ralsavo.developer.DevPageActivity
import com.ralsavo.flutter.SettingsPageHandler
import com.ralsavo.stat.StatServer
import com.ralsavo.ui.web.WebActivity
import com.ralsavo.unit.AppInfo
import com.ralsavo.unit.init.LogUnit
import java.io.ByteArrayInputStream
import java.util.concurrent.TimeUnit
import java.util.zip.ZipInputStream
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import sg.bigo.common.AppContext
import sg.bigo.core.component.ComponentRegistry
import sg.bigo.framework.UploadServer
import sg.bigo.framework.service.uploadfile.ClientInfo
import sg.bigo.framework.service.uploadfile.UploadFileService
import sg.bigo.framework.service.uploadfile.UploadFileServiceImpl
import sg.bigo.sdk.blivestat.BLiveStatisSDK

// its own sandbox: the log uploader drops a second upload of a kind within 3.5 s, process-wide
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["sg.bigo.framework.service.uploadfile"])
class SettingsActivityTest {
    /**
     * This is a getter, not a stored value, so the Application is fetched each time a test uses
     * it, inside that test's sandbox.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * These are the two permissions the upload row must request, in this order. The test compares
     * the requested list to this array with order mattering, and passes the same array back as the
     * permissions of each result.
     */
    private val storage = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

    /** The page as the Flutter profile's settings call opens it: native://page/settings -> /settings/setting. */
    private fun openSettings(): SettingsActivity {
        AppContext.init(app)
        // the start's ConfigUnit sets up the settings the web page's URL checks read
        SettingsManager.init(SettingsConfig.Builder().context(app).requestConfig(SettingsConfig.RequestConfig()).build())
        // A bare host Activity gives SettingsPageHandler a context to start from. Robolectric
        // records the intent that the host starts and does not launch it.
        val profile = Robolectric.buildActivity(Activity::class.java).setup().get()
        // toIntent must return null here: the handler starts the page itself instead of returning
        // an intent, so the intent has to be taken from the host's queue of started activities.
        assertNull(SettingsPageHandler("native://page/settings").toIntent(profile, null))
        val opened = shadowOf(profile).nextStartedActivity
        assertEquals(SettingsActivity::class.java.name, opened.component!!.className)
        // Building from the captured intent keeps any extras the handler put on it. setup() runs
        // create, start and resume, so the rows exist for findViewById.
        return Robolectric.buildActivity(SettingsActivity::class.java, opened).setup().get()
    }

    @Test
    fun thePageOpensFromTheSettingsCall_reportsItsStat_andShowsTheDebugRowInThisDebugBuild() {
        AppContext.init(app)
        StatServer.start()
        // The count is taken before the page opens so that events sent by earlier tests in this
        // process are skipped. awaitEvent(id, earlier) returns the first event after that many;
        // for example, with 2 already received it waits for the third.
        val earlier = StatServer.events("01108001").size
        val page = openSettings()
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.debug_item).visibility)
        // deferred events go out when the app comes to the foreground again
        BLiveStatisSDK.instance().appLifeChange(true)
        // StatServer hands back every param as a string, so the action is compared as "1", not as
        // a number.
        assertEquals("1", StatServer.awaitEvent("01108001", earlier)["action"])
    }

    @Test
    fun theUploadRowAsksForStorage_deniedStaysOnThePage_grantedOpensTheUploadPage() {
        val page = openSettings()
        page.findViewById<View>(R.id.upload_item).performClick()
        // Clicking the row without storage granted must request permission with code 100. Both
        // result calls below reuse 100, so if the page changes its code, these calls must change
        // with it.
        val asked = shadowOf(page).lastRequestedPermission
        assertEquals(100, asked.requestCode)
        assertEquals(storage.toList(), asked.requestedPermissions.toList())
        // Taking this queued start off the queue means the null check after the denial sees only
        // what the denial itself started.
        shadowOf(page).nextStartedActivity // the system's permission dialog

        // With both permissions denied, the page must stay and start nothing.
        page.onRequestPermissionsResult(100, storage, intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED))
        assertNull(shadowOf(page).nextStartedActivity)

        // The grant is set on the application before the result arrives, so a direct permission
        // check agrees with the granted result array.
        shadowOf(app).grantPermissions(*storage)
        page.onRequestPermissionsResult(100, storage, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        val web = shadowOf(page).nextStartedActivity
        assertEquals(WebActivity::class.java.name, web.component!!.className)
        // The upload page receives AppEnv's upload URL through the "extra_url" extra.
        assertEquals(AppEnv.uploadUrl, web.getStringExtra("extra_url"))
    }

    @Test
    fun anInterruptedStorageRequestStaysOnThePage() {
        val page = openSettings()
        page.findViewById<View>(R.id.upload_item).performClick()
        shadowOf(page).nextStartedActivity // the system's permission dialog
        // the system gives empty arrays when the request is interrupted
        page.onRequestPermissionsResult(100, emptyArray(), IntArray(0))
        // The empty result must start nothing and must not throw on the empty arrays.
        assertNull(shadowOf(page).nextStartedActivity)
    }

    @Test
    fun theDebugRowOpensTheDeveloperPage_whoseChangesTheAppReads() {
        val page = openSettings()
        page.findViewById<View>(R.id.debug_item).performClick()
        val opened = shadowOf(page).nextStartedActivity
        assertEquals(DevPageActivity::class.java.name, opened.component!!.className)
        // The developer page's rows are found by tag on its decor view, and each tag names the
        // setting that row edits.
        val rows = Robolectric.buildActivity(DevPageActivity::class.java, opened).setup().get().window.decorView

        // No save action is triggered: setting the text alone has to reach AppEnv, so the page
        // writes each edit through as it is made.
        rows.findViewWithTag<EditText>("key_api_env").setText("3")
        rows.findViewWithTag<EditText>("debug_web_token_url").setText("http://127.0.0.1:9/token")
        // One click must turn the switch on, so this assumes the switch starts off (true is
        // asserted below).
        rows.findViewWithTag<Switch>("debugForceWebToken").performClick()

        assertEquals(3, AppEnv.getEnvType())
        assertEquals("http://127.0.0.1:9/token", AppEnv.getWebTokenUrl())
        assertEquals(true, DevPrefs.debugForceWebToken.value)
    }

    @Test
    // its own sandbox: the app opens its xlog appender once a process, in the external files dir of the test that logs first
    @Config(instrumentedPackages = ["sg.bigo.log"])
    fun theLogRowUploadsTheAppsLogs() {
        AppContext.init(app)
        // The upload goes through the service registered under UploadFileService; its fixed client
        // info (uid 7, device "dev-7", cookie "token") is registered before the page exists.
        ComponentRegistry.register(UploadFileService::class.java, UploadFileServiceImpl(app, object : ClientInfo {
            override fun getUid() = 7L
            override fun getAppId() = AppEnv.configVersion
            override fun getDeviceId() = "dev-7"
            override fun getCookie() = "token".toByteArray()
        }))
        // as the start's log unit does: xlog opens and the unit logs its level
        LogUnit(AppInfo(app)).initInternal()
        // One queued "ok" response is enough because exactly one upload request is taken below.
        val server = UploadServer.server
        server.enqueue(MockResponse().setBody("ok"))
        val page = openSettings()

        page.findViewById<View>(R.id.log_item).performClick()

        // takeRequest returns null after 10 s without a request, and !! turns that into a failure.
        val body = server.takeRequest(10, TimeUnit.SECONDS)!!.body.readByteArray()
        // ISO-8859-1 maps each byte to exactly one char, so indexes in the text equal byte offsets
        // in the body. This is why the index of the zip signature can serve as the stream's start
        // offset below.
        val text = String(body, Charsets.ISO_8859_1)
        // The multipart part named logtype must carry the one-byte value 4.
        assertTrue(text.contains("name=\"logtype\"\r\nContent-Length: 1\r\n\r\n4"))
        // the zipped xlog files hold the app's own lines
        val zip = ZipInputStream(ByteArrayInputStream(body, text.indexOf("PK\u0003\u0004"), body.size))
        // The sequence is lazy and stops when nextEntry returns null. Each .xlog entry is read by
        // readBytes right after it is opened and before the next one, so every text belongs to its
        // own entry.
        val logs = generateSequence { zip.nextEntry }.filter { it.name.endsWith(".xlog") }.joinToString { zip.readBytes().decodeToString() }
        // Passing logs as the message prints the decoded log text if the check fails.
        assertTrue(logs, logs.contains("LogUnit onCreate logLevel"))
    }
}
