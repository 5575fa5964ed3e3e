package com.ralsavo.component.http

import android.preference.PreferenceManager
import com.ralsavo.component.cache.dynamicresource.DynamicResourceManager
import okhttp3.mockwebserver.MockWebServer
import org.robolectric.RuntimeEnvironment
import sg.bigo.bigohttp.BigoHttp
import sg.bigo.bigohttp.ClientConfig
import sg.bigo.bigohttp.ClientHolder
import sg.bigo.bigohttp.hosts.DnsHostRewriter
import sg.bigo.bigohttp.hosts.HostResolverAdapter
import sg.bigo.framework.service.http.client.HttpEventForwarder

/**
 * BigoHttp takes one config a process. [install] sets the parts of it the app's clients use, as
 * HttpClientManager sets them (host map through HostResolverAdapter, events to HostReplaceListener),
 * unless another test already installed one; [release] takes back only its own.
 */
internal object TestBigoHttp {
    private var installed = false

    fun install() {
        if (ClientHolder.getClient() != null) return
        BigoHttp.init(
            ClientConfig.ClientConfigBuilder().setDisabled(false)
                .setRetryPolicy(HostResolverAdapter(), HttpEventForwarder(HostReplaceListener()))
                .build(RuntimeEnvironment.getApplication())
        )
        installed = true
    }

    /** env 3: the app's backend base url (a developer setting) points at [server]; then [install]. */
    fun installFor(server: MockWebServer) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putString("key_api_env", "3")
            .putString("debug_backend_base_url", server.url("/ksing").toString())
            .commit()
        install()
    }

    fun release() {
        if (!installed) return
        installed = false
        BigoHttp::class.java.getDeclaredField("initialized").apply { isAccessible = true }.setBoolean(null, false)
        ClientHolder::class.java.getDeclaredField("client").apply { isAccessible = true }.set(null, null)
    }
}

/** A local backend for a test: [server] on 127.0.0.1, the app pointed at it (env 3) and BigoHttp set up, all undone after. */
class LocalBackend : org.junit.rules.ExternalResource() {
    val server = MockWebServer()

    override fun before() {
        sg.bigo.common.AppContext.init(RuntimeEnvironment.getApplication())
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0)
        TestBigoHttp.installFor(server)
    }

    override fun after() {
        server.shutdown()
        TestBigoHttp.release()
    }
}

/** The app backend stand-in ([com.ralsavo.component.backend.AppBackend]) for a test, the app pointed at it as [LocalBackend] does. */
class LocalAppBackend : org.junit.rules.ExternalResource() {
    lateinit var backend: com.ralsavo.component.backend.AppBackend

    override fun before() {
        sg.bigo.common.AppContext.init(RuntimeEnvironment.getApplication())
        backend = com.ralsavo.component.backend.AppBackend()
        TestBigoHttp.installFor(backend.server)
        // the CDN host goes to its stand-in, as the settings' host_replace_config has the app's host replacement do
        DnsHostRewriter.setHostMap(hashMapOf(com.ralsavo.component.backend.Cdn.HOST to backend.cdn.host))
    }

    override fun after() {
        backend.stop()
        DnsHostRewriter.setHostMap(null)
        TestBigoHttp.release()
    }

    /** Home's start has downloaded the received-flower dialog's pictures (its download queue looks every 200 ms). */
    fun awaitFlowerPictures() = await {
        org.robolectric.shadows.ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS)
        listOf("fg", "bg").all { DynamicResourceManager.getCachedFile("https://cdn.example/dialog/$it.png") != null }
    }

    /** Runs the main looper until [condition] holds (the answers come back on OkHttp's threads), 5 s at most. */
    fun await(condition: () -> Boolean) {
        val end = System.nanoTime() + 5_000_000_000L
        while (!condition()) {
            check(System.nanoTime() < end) { "timed out" }
            org.robolectric.shadows.ShadowLooper.idleMainLooper()
            Thread.sleep(5)
        }
    }
}
