package sg.bigo.framework

import okhttp3.mockwebserver.MockWebServer
import sg.bigo.crashreporter.upload.CrashConfig2
import java.net.InetAddress

/** The local upload server: CrashConfig2 keeps the first UPLOAD_URL_PREFIX of the process, so one server serves every test. */
object UploadServer {
    val server: MockWebServer by lazy {
        MockWebServer().apply {
            start(InetAddress.getByName("127.0.0.1"), 0)
            CrashConfig2.getInstance().putExtra("UPLOAD_URL_PREFIX", url("/logs/upload_log.php?").toString())
        }
    }
}
