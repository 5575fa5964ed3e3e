package com.ralsavo.component.backend

import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.json.JSONObject
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.security.KeyStore
import javax.imageio.ImageIO
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

/**
 * Stand-in for the app's picture CDN (`https://cdn.example/...`, a host this machine can't reach): an HTTPS server on
 * 127.0.0.1 that serves a plain placeholder for every `.png` path, a solid disc whose colour comes from the path (so
 * the pictures tell apart). The app reaches it through its own host replacement: the `host_replace_config` setting
 * ([hostReplaceConfig]) maps [HOST] to [host]. Its certificate (`cdn.p12` beside this file, for cdn.example and
 * 127.0.0.1) is the test JVM's trust store (surefire's `javax.net.ssl.trustStore`).
 */
class Cdn {
    val server = MockWebServer().apply {
        val keys = KeyStore.getInstance("PKCS12").apply { Cdn::class.java.getResourceAsStream("cdn.p12").use { load(it, PASSWORD) } }
        val managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keys, PASSWORD) }.keyManagers
        useHttps(SSLContext.getInstance("TLS").apply { init(managers, null, null) }.socketFactory, false)
        setDispatcher(object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val path = request.requestUrl.encodedPath()
                if (!path.endsWith(".png")) return MockResponse().setResponseCode(404)
                return MockResponse().setHeader("Content-Type", "image/png").setBody(Buffer().write(picture(path)))
            }
        })
        start(InetAddress.getByName("127.0.0.1"), 0)
    }

    /** Where the app's host map sends [HOST]. */
    val host = "127.0.0.1:${server.port}"

    /** The `host_replace_config` setting that points the app at this server. */
    val hostReplaceConfig: String get() = JSONObject().put(HOST, host).toString()

    fun stop() = server.shutdown()

    companion object {
        const val HOST = "cdn.example"
        private val PASSWORD = "cdn-stand-in".toCharArray()

        /** A 96 px PNG: an opaque disc in the colour [path] hashes to, on a clear ground. */
        fun picture(path: String): ByteArray {
            val image = BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB)
            image.createGraphics().run {
                color = java.awt.Color(path.hashCode() or (0xFF shl 24), true)
                fillOval(0, 0, 96, 96)
                dispose()
            }
            return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
        }
    }
}
