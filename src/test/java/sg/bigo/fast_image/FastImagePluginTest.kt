/*
 * Drives FastImagePlugin's fast_image channel through a Flutter engine's Dart side. getImageData
 * for a URL answers with the bytes downloaded from a local server. An empty URL fails with the
 * method name as the error code, and nothing is downloaded.
 */
package sg.bigo.fast_image

import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.core.MemoryChunkType
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.BinaryMessenger
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import sg.bigo.kyiv.call
import java.net.InetAddress

@RunWith(RobolectricTestRunner::class)
class FastImagePluginTest {
    private lateinit var dart: BinaryMessenger

    @Before
    fun attach() {
        val engine = FlutterEngine(RuntimeEnvironment.getApplication())
        engine.plugins.add(FastImagePlugin())
        dart = engine.dartExecutor.dartSide
    }

    @Test
    fun getImageDataAnswersWithTheDownloadedBytes() {
        val app = RuntimeEnvironment.getApplication()
        // Fresco is initialized here and shut down in the finally block, so it exists only for
        // this download; the empty-URL test runs without it.
        Fresco.initialize(app, ImagePipelineConfig.newBuilder(app).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build(), null, false)
        // The 3000 bytes count up from 0 and wrap from 127 to -128, so any truncation or
        // reordering of the body would fail the array comparison.
        val bytes = ByteArray(3000) { it.toByte() }
        val server = MockWebServer()
        server.enqueue(MockResponse().setBody(Buffer().write(bytes)))
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        try {
            val answer = dart.call("fast_image", "getImageData", mapOf("url" to server.url("/a.png").toString()))
            assertArrayEquals(bytes, (answer.value as Map<*, *>)["data"] as ByteArray)
        } finally {
            server.shutdown()
            Fresco.shutDown()
        }
    }

    @Test
    fun getImageDataWithoutUrlFailsWithoutDownloading() {
        assertEquals("getImageData", dart.call("fast_image", "getImageData", mapOf("url" to "")).errorCode)
    }
}
