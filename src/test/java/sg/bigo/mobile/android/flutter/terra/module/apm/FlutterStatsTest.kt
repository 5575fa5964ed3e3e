package sg.bigo.mobile.android.flutter.terra.module.apm

import com.example.flutter_libapm.FlutterLibapmPlugin
import com.idlefish.flutterboost.FlutterBoost
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import sg.bigo.common.AppContext
import sg.bigo.kyiv.KyivManager
import sg.bigo.kyiv.call
import sg.bigo.mobile.android.flutter.terra.Terra
import sg.bigo.mobile.android.flutter.terra.TerraConfig
import sg.bigo.mobile.android.flutter.terra.adapter.HttpProfile
import sg.bigo.mobile.android.flutter.terra.adapter.httpConfig
import sg.bigo.sdk.blivestat.BLiveStatisSDK
import sg.bigo.sdk.blivestat.IReportCallback
import sg.bigo.sdk.blivestat.config2.StatCodes
import sg.bigo.sdk.blivestat.http.StatSdkTest
import sg.bigo.sdk.blivestat.info.basestat.proto.BigoLogin
import sg.bigo.sdk.blivestat.info.basestat.proto.BigoRegister
import sg.bigo.sdk.blivestat.info.stats.BigoCommonStatsWithUid64
import sg.bigo.svcapi.proto.Marshallable
import java.io.File
import java.net.InetAddress
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The Dart side's stats calls (the `flutter_libapm` channel and TerraStat on `kyiv`) reaching the
 * stats SDK, with Flutter started as the app starts it (Terra.create). The SDK is a process-wide
 * singleton that StatSdkTest needs uninitialised: the extra instrumented package gives this class
 * a sandbox (class loader) of its own.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.example.flutter_libapm"])
class FlutterStatsTest {
    private val server = MockWebServer()
    private val packets = CopyOnWriteArrayList<ByteArray>()
    private val events = CopyOnWriteArrayList<Triple<String, Map<String, String?>, Boolean>>()
    private lateinit var dart: BinaryMessenger

    private object Clients : HttpProfile {
        override fun getClients(): Map<String, OkHttpClient> = emptyMap()
        override fun getClient(): OkHttpClient = OkHttpClient()
    }

    @Before
    fun start() {
        server.setDispatcher(object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                packets.add(request.body.readByteArray())
                return MockResponse()
            }
        })
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        val app = RuntimeEnvironment.getApplication()
        AppContext.init(app)
        val sdk = BLiveStatisSDK.instance()
        sdk.initConfig(app, StatSdkTest.Config(), 86, app.packageName)
        sdk.getHttpSenderConfig(app).setReportUrl(1, server.url("/stats").toString())
        sdk.getHttpSenderConfig(app).setCanSendInBackground(true) // no activity comes to the foreground here
        sdk.setReportEventCallback(object : IReportCallback {
            override fun onReportEvent(eventId: String, map: Map<String, String?>, priority: Int, immediately: Boolean) {
                events.add(Triple(eventId, map, immediately))
            }
            override fun onReportEventList(eventId: String, list: List<Map<String, String>>, priority: Int, immediately: Boolean) {}
        })
        Terra.create(TerraConfig.TerraConfigBuilder().httpConfig(Clients).build(app))
        dart = FlutterBoost.instance().engineProvider()!!.dartExecutor.dartSide
    }

    @After
    fun stop() = server.shutdown()

    private fun <T> await(what: String, find: () -> T?): T {
        val end = System.currentTimeMillis() + 10000
        while (System.currentTimeMillis() < end) {
            find()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("$what not reported")
    }

    /** The first general event (eventId, params, sent immediately) with the key. */
    private fun awaitEvent(key: String) = await(key) { events.firstOrNull { it.second.containsKey(key) } }

    /** The first packet of the uri, after its header (u32 length, u32 uri, u16 tag), read into info. */
    private fun <T : Marshallable> awaitPacket(uri: Int, info: () -> T, found: (T) -> Boolean): T = await("packet $uri") {
        packets.map { ByteBuffer.wrap(it).order(ByteOrder.LITTLE_ENDIAN) }.filter { it.getInt(4) == uri }
            .map { info().apply { unmarshall(it.position(10)) } }.firstOrNull(found)
    }

    private fun libapm(method: String, args: Any? = null) = dart.call("flutter_libapm", method, args)

    @Test
    fun libapmReportsCrashesRoutesAndTheStartupToTheStatsSdk() {
        val bucket = mapOf("name" to "StateError", "message" to "bad", "currentRouterUri" to "/home")
        assertEquals("ok", libapm("CrashReport#onError", mapOf("bucketInfo" to bucket, "isCaughtExceptions" to "1")).value)
        val (id, crash, immediately) = awaitEvent("crash_exception_name")
        assertEquals(listOf("05802032", "StateError", "/home", "1", "1", "1"), listOf(id, crash["crash_exception_name"],
            crash["cur_activity"], crash["is_catched_exception"], crash["flutter_exception"], crash["isEnableFlutterDynamic"]))
        assertTrue(immediately)
        assertEquals("android_flutter", awaitEvent("crash_type").second["crash_type"])

        assertEquals("ok", libapm("RouterAnalyzer#onReport", mapOf("route" to "/a", "cost" to 12, "isReportData" to "0")).value)
        val (_, route, routeNow) = awaitEvent("route")
        assertEquals(mapOf("route" to "/a", "cost" to "12", "isReportData" to "1"), route)
        assertEquals(false, routeNow)

        // Startup: reported once the main page's data is pulled, only for a user who logged in.
        assertEquals("ok", libapm("StartupMonitor#markEverLogin", true).value)
        assertEquals("ok", libapm("StartupMonitor#markMainViewControllerDidLoad").value)
        assertEquals("ok", libapm("StartupMonitor#markMainViewControllerDidAppear").value)
        assertEquals("ok", libapm("StartupMonitor#markMainViewControllerDidPullDataSuccess").value)
        assertEquals("ok", libapm("StartupMonitor#markMainViewControllerDidPullDataFail").value)
        val startup = awaitEvent("boot_end_type").second
        assertEquals("true", startup["boot_is_first"])
        assertEquals(1, events.count { it.second.containsKey("boot_end_type") })
    }

    @Test
    fun libapmRenderReportCarriesThePageAndItsTraces_unknownMethodsOnlyWhileEnabled() {
        KyivManager.prepareOpen("lib://song")
        assertTrue(libapm("APMTrace#trace", mapOf("name" to "dartReady", "info" to mapOf("a" to 1))).done)
        assertTrue(libapm("RenderAnalyzer#beginRender").done)
        assertTrue(libapm("RenderAnalyzer#finishRender").done)
        val render = awaitEvent("dartReady").second
        assertEquals("lib://song", render["name"])
        assertTrue(render.containsKey("flutterOpenStart"))
        assertEquals("1", render["isEnableFlutterPreload"])

        assertTrue(libapm("Nothing#here").notImplemented)
        FlutterLibapmPlugin.disabled = true
        try {
            assertEquals("ok", libapm("Nothing#here").value)
        } finally {
            FlutterLibapmPlugin.disabled = false
        }
    }

    @Test
    fun terraStatMethodsReachTheStatsSdk() {
        fun send(method: String, args: Any?) = MethodChannel(dart, "kyiv").invokeMethod("TerraStat/$method", args)
        assertEquals("argument error", dart.call("kyiv", "TerraStat/startTimer", mapOf<String, Any>()).errorCode)
        assertEquals("argument error", dart.call("kyiv", "TerraStat/updateInfo", mapOf("info" to mapOf("a" to "b"))).errorCode)

        send("startTimer", mapOf("type" to "phone"))
        send("stopTimer", mapOf("type" to "mail"))
        assertTrue(awaitPacket(StatCodes.packedB, ::BigoLogin) { true }.toString().contains("logintype=phone"))
        assertTrue(awaitPacket(StatCodes.packedA, ::BigoRegister) { true }.toString().contains("registertype=mail"))

        send("reportPage", mapOf("pageId" to "p1"))
        assertEquals("p1", awaitEvent("stay_place").second["stay_place"])
        send("flush", null)
        val useTime = File(RuntimeEnvironment.getApplication().filesDir, "statsdk_use_time_info")
        await("use time") { useTime.takeIf { it.exists() }?.readText()?.takeIf { "end_time" in it } }
        assertTrue(useTime.readText().contains("\"class_name\":\"p1\""))

        send("updateInfo", mapOf("info" to mapOf("ab" to "x"), "append" to false))
        send("beginEvent", mapOf("eventId" to "0501begin", "params" to mapOf("k" to "b")))
        send("endEvent", mapOf("eventId" to "0501end", "params" to mapOf("k" to "e")))
        assertEquals(listOf("0501begin" to false, "0501end" to true),
            listOf("0501begin", "0501end").map { id -> await(id) { events.firstOrNull { it.first == id } }.let { id to it.third } })
        val sent = awaitPacket(StatCodes.packedD, ::BigoCommonStatsWithUid64) { s -> s.events.any { it.eventId == "0501end" } }
        assertEquals("x", sent.events.first { it.eventId == "0501end" }.logExtra["ab"])
    }
}
