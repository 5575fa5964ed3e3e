package sg.bigo.mobile.android.flutter.terra

import android.os.Looper
import android.util.Log
import com.idlefish.flutterboost.FlutterBoost
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.AfterClass
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import sg.bigo.common.AppContext
import sg.bigo.kyiv.KyivManager
import sg.bigo.kyiv.call
import sg.bigo.mobile.android.flutter.terra.adapter.HttpProfile
import sg.bigo.mobile.android.flutter.terra.container.TerraAppCompatActivity
import sg.bigo.mobile.android.flutter.terra.adapter.httpConfig
import java.net.InetAddress

@RunWith(RobolectricTestRunner::class)
class TerraTest {
    private lateinit var dart: BinaryMessenger

    private object Clients : HttpProfile {
        val okHttp = OkHttpClient()
        override fun getClients(): Map<String, OkHttpClient> = emptyMap()
        override fun getClient(): OkHttpClient = okHttp
    }

    companion object {
        @AfterClass
        @JvmStatic
        fun stopClient() = Clients.okHttp.dispatcher().executorService().shutdown()
    }

    /** Sends a call whose handler gives no answer (Dart does not wait for one). */
    private fun send(method: String, args: Any?) {
        MethodChannel(dart, "kyiv").invokeMethod(method, args)
    }

    @Before
    fun startTerra() {
        val app = RuntimeEnvironment.getApplication()
        AppContext.init(app)
        Terra.create(TerraConfig.TerraConfigBuilder().httpConfig(Clients).build(app))
        dart = FlutterBoost.instance().engineProvider()!!.dartExecutor.dartSide
    }

    @Test
    fun kyivChannelAnswersBuiltInAndModuleMethods() {
        assertEquals(false, dart.call("kyiv", "canDebug").value)
        dart.call("kyiv", "userDefaults://write", mapOf("suite" to "s", "key" to "k", "value" to 3))
        assertEquals(3, dart.call("kyiv", "userDefaults://read", mapOf("suite" to "s", "key" to "k")).value)
        assertEquals("userDefaults://read", dart.call("kyiv", "userDefaults://read", mapOf("suite" to "s")).errorCode)
        assertEquals("not reg method nothing", dart.call("kyiv", "nothing").errorCode)

        send("TerraKVStore/putString", mapOf("name" to "g", "key" to "k", "value" to "v"))
        assertEquals("v", dart.call("kyiv", "TerraKVStore/getString", mapOf("name" to "g", "key" to "k")).value)
        send("TerraKVStore/putDouble", mapOf("name" to "g", "key" to "d", "value" to 1.5))
        assertEquals(1.5, dart.call("kyiv", "TerraKVStore/getDouble", mapOf("name" to "g", "key" to "d")).value)
        assertEquals(RuntimeEnvironment.getApplication().packageName, dart.call("kyiv", "TerraAppInfo/getAppId").value)
        assertEquals(AppContext.isDebug(), dart.call("kyiv", "TerraAppInfo/getBuildMode").value == 2)
        assertTrue((dart.call("kyiv", "TerraDevice/getDeviceInfo").value as Map<*, *>).containsKey("language"))

        send("TerraLog/warn", mapOf("tag" to "FromDart", "msg" to "careful"))
        send("TerraLog/verbose", mapOf("tag" to "FromDart", "msg" to "chatty"))
        assertEquals(listOf(Log.WARN, Log.VERBOSE), ShadowLog.getLogsForTag("FromDart").map { it.type })
    }

    @Test
    fun pagesCreatedBeforeTheDartAppRunsAreSentWhenItDoes() {
        val received = mutableListOf<String>()
        MethodChannel(dart, "kyiv").setMethodCallHandler { call: MethodCall, result -> received += call.method; result.success(null) }
        KyivManager.engineReady = false
        KyivManager.createPage("kyiv://saveInstanceState", hashMapOf("a" to 1))
        assertEquals(emptyList<String>(), received)
        dart.call("kyiv", "kyiv://didRunFlutterApp")
        assertEquals(listOf("kyiv://saveInstanceState"), received)
    }

    @Test
    fun aPageOpenedBeforeKyivCanCheckItsLibraryClosesWithoutACrash() {
        val checker = KyivManager.libraryChecker
        KyivManager.libraryChecker = null
        try {
            assertTrue(Robolectric.buildActivity(TerraAppCompatActivity::class.java).setup().get().isFinishing)
        } finally {
            KyivManager.libraryChecker = checker
        }
    }

    @Test
    fun broadcastsReachTheDartSideListeningOnTheEventChannel() {
        val events = mutableListOf<Any?>()
        dart.setMessageHandler("kyiv/eventChannel") { message, _ -> events += (message as Array<*>)[0] }
        dart.call("kyiv/eventChannel", "listen")
        Terra.broadcaster().broadcast("terraAppLifecycle", 2)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(mapOf("uri" to "terraAppLifecycle", "data" to 2)), events)
        dart.call("kyiv/eventChannel", "cancel")
    }

    @Test
    fun terraHttpFetchGoesThroughTheProfileClient() {
        val server = MockWebServer()
        server.enqueue(MockResponse().setResponseCode(201).setBody("hi").addHeader("X-Seen", "yes"))
        server.enqueue(MockResponse())
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        try {
            val answer = dart.call("kyiv", "TerraHttp/fetch", mapOf("url" to server.url("/f").toString(), "method" to "GET"))
            val response = answer.value as Map<*, *>
            assertEquals(201, response["statusCode"])
            assertArrayEquals("hi".toByteArray(), response["stream"] as ByteArray)
            assertEquals(listOf("yes"), (response["headers"] as Map<*, *>)["X-Seen"])
            assertEquals("/f", server.takeRequest().path)
            val post = mapOf("url" to server.url("/p").toString(), "method" to "POST", "type" to "json", "data" to "{}")
            assertEquals(200, (dart.call("kyiv", "TerraHttp/fetch", post).value as Map<*, *>)["statusCode"])
            assertEquals("{}", server.takeRequest().body.readUtf8())
        } finally {
            server.shutdown()
        }
    }
}
