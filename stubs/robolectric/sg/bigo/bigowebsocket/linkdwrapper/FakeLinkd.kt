package sg.bigo.bigowebsocket.linkdwrapper

import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.ByteString
import okio.ByteString.Companion.toByteString
import sg.bigo.bigowebsocket.channel.Packet
import sg.bigo.bigowebsocket.linkdwrapper.v.LongLinkPacker
import sg.bigo.svcapi.proto.ProtoHelper
import java.io.IOException
import java.net.InetAddress
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * Stand-in for the websocket long-link (linkd) server, which is not rebuilt here: used by the SDK's
 * long-link test and by the sign-in test. It plays linkd on 127.0.0.1 from the wire format: each
 * socket's first binary frame is the answer to its Challenge header, then frames are
 * [u32 length][u32 uri][u16 200][body]. By default it accepts the login (512409 -> 512665, count 200)
 * and keeps the socket's session with the login token, answers the cookie check (512921 -> 513177),
 * echoes heartbeats (921) and ends the session on logout (5017); `reply` can be replaced.
 */
class FakeLinkd {
    companion object {
        /** What a client of user 1001 logs in with. */
        val loginConfig = object : LoginConfig {
            override fun getAppKey() = "key"
            override fun getProtocolVersion() = 1
            override fun getUid() = "1001"
            override fun getDeviceId() = "device"
            override fun getLanguage() = "en"
            override fun getClientVersion() = "1.0"
        }
    }

    class Frame(val uri: Int, val body: ByteBuffer, val socket: WebSocket)

    val server = MockWebServer().apply { start(InetAddress.getByName("127.0.0.1"), 0) }
    val url = "ws://127.0.0.1:${server.port}/sing"
    val challenge = byteArrayOf(9, 8, 7, 6, 5)
    val answers = LinkedBlockingQueue<ByteArray>()
    val frames = LinkedBlockingQueue<Frame>()
    @Volatile var socket: WebSocket? = null
    @Volatile var loginCount = 200
    /** The next frame makes the server end that connection, as a failing linkd does. */
    @Volatile var dropOnNextFrame = false
    @Volatile var reply: (Frame) -> Unit = ::answer
    private val answered = ConcurrentHashMap.newKeySet<WebSocket>()
    /** The logged-in sessions: socket -> the token its login carried. */
    val sessions = ConcurrentHashMap<WebSocket, String>()

    /** Lets one more client connect. */
    fun accept() {
        server.enqueue(MockResponse()
            .setHeader("Challenge", Base64.getEncoder().encodeToString(challenge))
            .withWebSocketUpgrade(object : WebSocketListener() {
                override fun onOpen(webSocket: WebSocket, response: Response) {
                    socket = webSocket
                }

                override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                    sessions.remove(webSocket)
                    webSocket.close(code, null)
                }

                override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
                    if (answered.add(webSocket)) {
                        answers.add(bytes.toByteArray())
                        return
                    }
                    if (dropOnNextFrame) {
                        dropOnNextFrame = false
                        throw IOException("dropped")
                    }
                    val buf = bytes.asByteBuffer().order(ByteOrder.LITTLE_ENDIAN)
                    check(buf.getInt(0) == bytes.size && buf.getShort(8) == 200.toShort()) { "bad frame header" }
                    buf.position(10)
                    val frame = Frame(buf.getInt(4), buf.slice().order(ByteOrder.LITTLE_ENDIAN), webSocket)
                    frames.add(frame)
                    reply(frame)
                }
            }))
    }

    fun answer(frame: Frame) {
        when (frame.uri) {
            512409 -> {
                if (loginCount == 200) {
                    sessions[frame.socket] = ProtoHelper.unMarshallString(frame.body.duplicate().order(ByteOrder.LITTLE_ENDIAN).position(29) as ByteBuffer)
                }
                send(frame.socket, 512665, body(28).putInt(frame.body.getInt(0)).putInt(loginCount)
                    .putLong(1L).putInt(0x0100007f).putInt(1000).putInt(0))
            }
            512921 -> send(frame.socket, 513177, body(4).putInt(0))
            921 -> send(frame.socket, 921, frame.body.duplicate())
            5017 -> sessions.remove(frame.socket)
        }
    }

    fun body(size: Int): ByteBuffer = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN)

    fun send(socket: WebSocket?, uri: Int, body: ByteBuffer) {
        if (body.position() > 0) body.flip()
        val frame = LongLinkPacker().pack(Packet(uri, body, 2)) as ByteBuffer
        socket!!.send(frame.toByteString())
    }

    /** The next frame with this uri; others are skipped. */
    fun next(uri: Int): Frame {
        val end = System.nanoTime() + TimeUnit.SECONDS.toNanos(5)
        while (true) {
            val frame = frames.poll(end - System.nanoTime(), TimeUnit.NANOSECONDS) ?: error("no frame $uri")
            if (frame.uri == uri) return frame
        }
    }
}
