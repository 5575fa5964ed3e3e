/*
 * Checks KAvatar in a plain Activity. A null URL shows the default image with circle rounding, the
 * border colour and a border width of 1, and creates no controller. A real URL with resizeToAvatar
 * leaves the border at 0 until the load ends and requests the image with resize query parameters.
 * BigoHttp is initialised once per process, and the server is shut down in finally so that a
 * failed assertion does not leave it running.
 */
package com.ralsavo.component.fresco

import android.app.Activity
import android.os.Looper
import java.net.InetAddress
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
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
class KAvatarTest {

    @Test
    fun anAvatarIsRequestedAtAvatarSizeAndAMissingOneShowsTheDefault() {
        AppContext.init(RuntimeEnvironment.getApplication())
        if (ClientHolder.getClient() == null) {
            BigoHttp.init(ClientConfig.ClientConfigBuilder().setDisabled(false).build(RuntimeEnvironment.getApplication()))
        }
        val server = MockWebServer()
        // One queued reply suffices since only one request is expected; its body is never decoded.
        server.enqueue(MockResponse().setBody("avatar"))
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        try {
            val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
            val avatar = KAvatar(activity)
            activity.setContentView(avatar)
            // no url: the default avatar, round, with its border, and no request
            avatar.setImageUrl(null)
            // With no URL no controller is set, so nothing is requested.
            assertNull(avatar.controller)
            avatar.hierarchy.roundingParams!!.let {
                assertTrue(it.roundAsCircle)
                assertEquals(0xFFE9E9E9.toInt(), it.borderColor)
                assertEquals(1f, it.borderWidth)
            }

            avatar.setImageUrl(server.url("/u/7.jpg").toString(), resizeToAvatar = true)
            // the border waits for the load to end
            assertEquals(0f, avatar.hierarchy.roundingParams!!.borderWidth)
            // Attaching the controller starts the request, and idling the main looper lets it
            // reach the server.
            avatar.controller!!.onAttach()
            shadowOf(Looper.getMainLooper()).idle()
            // 64dp at this density snaps to the smallest listed width, 160 (decoding needs Fresco's
            // native library, which this host lacks)
            val url = server.takeRequest(5, TimeUnit.SECONDS)!!.requestUrl
            assertEquals("/u/7.jpg", url.encodedPath())
            // Comparing a pair shows both query values in one failure message.
            assertEquals("1" to "160", url.queryParameter("resize") to url.queryParameter("dw"))
        } finally {
            server.shutdown()
        }
    }
}
