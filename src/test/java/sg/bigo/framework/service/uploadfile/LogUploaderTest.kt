package sg.bigo.framework.service.uploadfile

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import sg.bigo.framework.UploadServer
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sg.bigo.common.AppContext
import sg.bigo.core.component.ComponentRegistry
import sg.bigo.framework.service.uploadfile.manage.LogUploader
import sg.bigo.framework.service.uploadfile.manage.UploadDbManager
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class LogUploaderTest {
    private val server = UploadServer.server

    private fun client(uid: Long) = object : ClientInfo {
        override fun getUid() = uid
        override fun getAppId() = 60
        override fun getDeviceId() = "dev-1"
        override fun getCookie() = "tok".toByteArray()
    }

    @Test
    fun failedUploadIsKeptAndRunsAgainWhenTheNetworkComesBack() {
        val app = RuntimeEnvironment.getApplication()
        AppContext.init(app)
        ComponentRegistry.register(UploadFileService::class.java, UploadFileServiceImpl(app, client(42)))
        val logs = File(app.cacheDir, "xlog").apply { mkdirs() }
        File(logs, "app.log").writeText("line 1")

        server.enqueue(MockResponse().setResponseCode(500))
        val failed = CountDownLatch(1)
        LogUploader.Builder(4).setFilePath(logs.path).setCallback(object : LogUploader.UploadCallback {
            override fun onSuccess(errCode: Int, url: String?) {}
            override fun onFailure(errCode: Int, msg: String?, cause: Throwable?) = failed.countDown()
        }).upload()
        assertTrue(failed.await(5, TimeUnit.SECONDS))
        val first = server.takeRequest(1, TimeUnit.SECONDS)!!
        val body = first.body.readUtf8()
        assertTrue(body.contains("name=\"uid\"\r\nContent-Length: 2\r\n\r\n42"))
        assertTrue(body.contains("name=\"logtype\"\r\nContent-Length: 1\r\n\r\n4"))
        assertTrue(body.contains("app.log"))
        assertEquals("tok", first.getHeader("Cookie"))
        val db = UploadDbManager(app)
        val record = db.queryTasks().single()
        assertEquals(2, record.uploadType)
        assertTrue(File(record.filePath).exists())

        server.enqueue(MockResponse().setBody("https://cdn/x.zip"))
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        shadowOf(Looper.getMainLooper()).idle()
        val retry = server.takeRequest(5, TimeUnit.SECONDS)!!
        assertTrue(retry.body.readUtf8().contains(File(record.filePath).name))
        for (i in 0 until 50) if (db.queryTasks().isNotEmpty()) Thread.sleep(20)
        assertTrue(db.queryTasks().isEmpty())
    }
}
