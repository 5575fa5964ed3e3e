/*
 * Checks that KImageView, given a URL through setAnimRes, fetches it over HTTP from a local
 * MockWebServer and fires the listener's submit callback. AppContext and BigoHttp are set up
 * first, and a client is built only when ClientHolder has none, so one that another test installed
 * is reused. The view is placed in a Robolectric activity, its controller is attached by hand, and
 * the main looper is drained. The test then checks the path the server saw and the callback log,
 * and the server is shut down whatever the outcome.
 */
package com.ralsavo.component.fresco

import android.app.Activity
import android.net.Uri
import android.os.Looper
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.imagepipeline.image.ImageInfo
import java.net.InetAddress
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sg.bigo.bigohttp.BigoHttp
import sg.bigo.bigohttp.ClientConfig
import sg.bigo.bigohttp.ClientHolder
import sg.bigo.common.AppContext

@RunWith(RobolectricTestRunner::class)
class KImageViewTest {

    @Test
    fun anImageUrlIsRequestedThroughTheAppsPipeline() {
        AppContext.init(RuntimeEnvironment.getApplication())
        if (ClientHolder.getClient() == null) {
            BigoHttp.init(ClientConfig.ClientConfigBuilder().setDisabled(false).build(RuntimeEnvironment.getApplication()))
        }
        val server = MockWebServer()
        // The body is 2000 bytes where index i becomes i.toByte(), wrapping past 127; only the
        // request path is asserted, so the content never has to decode.
        server.enqueue(MockResponse().setBody(Buffer().write(ByteArray(2000) { it.toByte() })))
        // Port 0 lets the OS pick a free port, which server.url then carries.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        try {
            val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
            val view = KImageView(activity)
            val events = mutableListOf<String>()
            // The listener records only onSubmit, so events holds one "submit" for each submitted
            // request.
            view.setAnimRes(Uri.parse(server.url("/cover.webp").toString()), object : BaseControllerListener<ImageInfo>() {
                override fun onSubmit(id: String?, callerContext: Any?) { events += "submit" }
            })
            activity.setContentView(view)
            // the drawee attaches its controller once drawn visible; no frame is drawn here
            view.controller!!.onAttach()
            // Runs the work queued on the paused main looper so the request can leave before the
            // asserts.
            shadowOf(Looper.getMainLooper()).idle()
            // the request goes out through the app's pipeline (its OkHttp fetcher); decoding needs
            // Fresco's native imagepipeline library, which this host lacks
            assertEquals("/cover.webp", server.takeRequest(5, TimeUnit.SECONDS)!!.requestUrl.encodedPath())
            assertEquals(listOf("submit"), events)
        } finally {
            // In finally, so the port is freed even when an assert fails.
            server.shutdown()
        }
    }
}
