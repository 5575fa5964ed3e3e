/*
 * Wires the push SDK's client facade and server over a linkd connection to a local FakeLinkd, and
 * logs in as uid 1001 before each test. The test then plays the server side: it writes frames to
 * the fake socket, reads the frames the SDK sends back with fake.next, and checks their fields by
 * byte offset. Messages for push type 0 collect in received. await idles the main looper by hand,
 * because the SDK posts work there, while a HandlerThread serves as the work handler. The tests
 * cover long-link pushes, signed pushes, offline pulls, FCM messages and FCM token uploads.
 */
package sg.bigo.sdk.push

import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import com.google.android.gms.common.ShadowGoogleApiAvailability
import com.google.firebase.messaging.RemoteMessage
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import sg.bigo.bigowebsocket.channel.ChannelUrl
import sg.bigo.bigowebsocket.linkdwrapper.FakeLinkd
import sg.bigo.bigowebsocket.linkdwrapper.Linkd64Wrapper
import sg.bigo.bigowebsocket.linkdwrapper.LinkdConnectionApi
import sg.bigo.bigowebsocket.linkdwrapper.LinkdWrapper
import sg.bigo.bigowebsocket.linkdwrapper.LinkdWrapper2
import sg.bigo.bigowebsocket.linkdwrapper.LoginInfo
import sg.bigo.common.AppContext
import sg.bigo.sdk.exchangekey.SdkConfig
import sg.bigo.sdk.push.downstream2.ExtendedMessageCallback
import sg.bigo.sdk.push.downstream2.FinishMessage
import sg.bigo.sdk.push.downstream2.Message
import sg.bigo.sdk.push.downstream2.MessageCollection
import sg.bigo.sdk.push.fcm.MyFirebaseMessagingService
import sg.bigo.svcapi.proto.ProtoHelper
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** The push SDK wired as the app wires it: client facade, server on a linkd connection to a local FakeLinkd. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowGoogleApiAvailability::class], instrumentedPackages = ["com.google.android.gms.common"])
class PushJobsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Started when the test object is built, so its looper exists when getWorkHandler is called;
     * it is quit in tearDown.
     */
    private val work = HandlerThread("push-work").apply { start() }
    /**
     * The uid used at login, which the acks below are expected to carry back.
     */
    private val user = UidWrapper(1001L)
    /**
     * Filled from SDK threads and polled with timeouts by the tests.
     */
    private val received = LinkedBlockingQueue<Message>()
    private lateinit var fake: FakeLinkd
    private lateinit var linkd: LinkdWrapper

    /**
     * Both uid getters return the same user. Each handler call makes a new Handler on the main
     * looper or on the work thread's looper.
     */
    private val pushContext = object : PushContext {
        override fun getDefaultUid() = user
        override fun getUid() = user
        override fun getMainHandler() = Handler(Looper.getMainLooper())
        override fun getWorkHandler() = Handler(work.looper)
    }

    private val config = FakeLinkd.loginConfig

    /**
     * Every callback is ignored; the test watches stateTracker to see when login has finished.
     */
    private val loginCallback = object : LinkdConnectionApi.LoginCallback {
        override fun onCookieReceived(resultCode: Int, cookieInfo: String?) {}
        override fun onConnected() {}
        override fun onDisconnected(errorCode: Int) {}
        override fun onLoginFailed(errorCode: Int) {}
    }

    @Before
    fun setUp() {
        AppContext.init(app)
        SdkConfig.configure({ }, 1, 1)
        PushManager2.setAppContext(app)
        fake = FakeLinkd()
        val host = LinkdWrapper2.Builder().build(app, config)
        linkd = LinkdWrapper(host, Linkd64Wrapper(host, true), false)
        linkd.setForeground(true)

        PushFacade.getInstance().init(app, null, null, pushContext).setAppKey("sender-1")
        PushServer.getInstance().init(app, linkd) { "US" }
        PushFacade.bind(app, PushServer.getInstance(), null)
        PushFacade.stop()
        // Type 0 is the push type the payload helper writes. Every message delivered to this
        // listener goes into received.
        PushFacade.getPushCallback().onMessage(0) { _, message -> received += message }

        // The fake must accept the connection before login starts. Login counts as complete once
        // frame 512921 has been read and the tracker's state reaches 2.
        fake.accept()
        linkd.login(ChannelUrl(fake.url), LoginInfo().apply { this.uid = 1001L; appId = 18; cookie = "c"; token = "t" }, loginCallback)
        fake.next(512921)
        await("logged in") { linkd.stateTracker.state == 2 }
    }

    @After
    fun tearDown() {
        // Logs out before the fake server shuts down, and stops the work thread last.
        linkd.logout()
        fake.server.shutdown()
        work.quit()
    }

    /** Waits, letting the main looper run what the SDK posts there (the provider is readied on it). */
    private fun await(what: String, condition: () -> Boolean) {
        // Uses nanoTime so the five-second limit measures elapsed time. On timeout, check throws
        // with the name of what was awaited.
        val end = System.nanoTime() + TimeUnit.SECONDS.toNanos(5)
        while (!condition()) {
            check(System.nanoTime() < end) { "timed out waiting for $what" }
            ShadowLooper.idleMainLooper()
            Thread.sleep(5)
        }
    }

    /**
     * Each call takes exactly one message off the queue. It never returns null, because await
     * throws first.
     */
    private fun nextMessage(): Message? {
        var message: Message? = null
        await("message") { received.poll()?.also { message = it } != null }
        return message
    }

    /**
     * The seq id is stored inside key_reserved as a JSON string, and the acks below carry it back
     * as the msgId: 42 in, 42 out.
     */
    private fun payload(pushId: Int, seq: Long, msg: String) = JSONObject()
        .put("key_push_id", pushId).put("key_title", "title").put("key_msg", msg).put("key_sound", "")
        .put("key_extra", "").put("key_reserved", JSONObject().put("seqid", seq.toString()).toString())
        .put("key_push_type", 0).toString()

    /**
     * Plain text content, sent with sign type 0.
     */
    private fun sendOnlinePush(seqId: Int, routeId: Int, content: String) = sendOnlinePush(seqId, routeId, content.toByteArray(), 0)

    private fun sendOnlinePush(seqId: Int, routeId: Int, bytes: ByteArray, signType: Int) {
        // The size counts appId, seqId and routeId, the 4-byte length prefix and the bytes, a
        // trailing int, and the sign type byte. For 10 bytes of content that is 4+4+4+4+10+4+1 =
        // 31.
        val body = fake.body(4 + 4 + 4 + 4 + bytes.size + 4 + 1).putInt(18).putInt(seqId).putInt(routeId)
        ProtoHelper.marshall(body, bytes)
        body.putInt(0).put(signType.toByte())
        fake.send(fake.socket, 528151, body)
    }

    @Test
    fun receiveSeqOfA32BitUidCountsOnFromWhatWasSaved() {
        val uid = UidWrapper(7)
        // Whatever value was saved before, the next call must return one more than this one.
        val first = PushSession.incrementReceiveSeq(uid)
        assertEquals(first + 1, PushSession.incrementReceiveSeq(uid))
    }

    @Test
    fun longLinkPushReachesListenerOnceAndIsAcked() {
        val content = payload(7, 42L, "hello")
        sendOnlinePush(5, 9, content)
        assertEquals(content, nextMessage()!!.content)
        // CommonOnlinePushNotifyAck: appId, seqId, routeId, uid, msgId, recvTime
        val ack = fake.next(0x19C).body
        // Reading the ack at offsets 0, 4, 8, 12 and 20: routeId 9 comes back, and the msgId is
        // the seqid from key_reserved (42), not the frame's seqId 5.
        assertEquals(9, ack.getInt(8))
        assertEquals(1001L, ack.getLong(12))
        assertEquals(42L, ack.getLong(20))

        // the same push again: acked as already stored (GetPushNotifyAck), not handed on
        sendOnlinePush(6, 9, content)
        // GetPushNotifyAck: appId, uid, seqId, {msgId: ack}
        val again = fake.next(0x49C).body
        // uid is at 4; the int at 16 holds 1, followed by msgId 42 at 20.
        assertEquals(1001L, again.getLong(4))
        assertEquals(1, again.getInt(16))
        assertEquals(42L, again.getLong(20))
        // The repeated push must not reach the listener.
        assertNull(received.poll(300, TimeUnit.MILLISECONDS))
    }

    @Test
    fun signedPushGoesToTypeOneListenersAndIsAcked() {
        val signed = LinkedBlockingQueue<Message>()
        // A second listener, for type 1, alongside the type 0 listener set up in setUp.
        PushFacade.getPushCallback().onMessage(1) { _, message -> signed += message }
        // SignMessage: type, msgId, content (u16 length)
        val content = "signed".toByteArray()
        // For "signed" the size is 4 + 8 + 2 + 6 = 20 bytes. Sign type 1 sends this as a signed
        // push.
        val bytes = fake.body(4 + 8 + 2 + content.size).putInt(4).putLong(55L).putShort(content.size.toShort()).put(content).array()
        sendOnlinePush(8, 3, bytes, 1)
        val message = signed.poll(5, TimeUnit.SECONDS)!!
        assertEquals("signed", message.content)
        // subType comes from the signed message's type field (4), and the ack carries its msgId
        // 55.
        assertEquals(4, message.subType)
        assertEquals(55L, fake.next(0x19C).body.getLong(20))
        // The signed push must not reach the type 0 listener.
        assertNull(received.poll(100, TimeUnit.MILLISECONDS))
    }

    @Test
    fun offlinePushesArePulledAfterLoginHandedOnTogetherAndAcked() {
        val collections = LinkedBlockingQueue<MessageCollection>()
        val finished = LinkedBlockingQueue<FinishMessage>()
        // Only the collection and ack callbacks are used; single messages are ignored here.
        PushFacade.getPushCallback().onMessage(0, object : ExtendedMessageCallback {
            override fun onMessage(uidWrapper: UidWrapper, message: Message) {}
            override fun onMessageCollection(uidWrapper: UidWrapper, messageCollection: MessageCollection) { collections += messageCollection }
            override fun onAck(uidWrapper: UidWrapper, finishMessage: FinishMessage) { finished += finishMessage }
        })
        val first = payload(11, 101L, "offline 1")
        val second = payload(12, 102L, "offline 2")
        // Answers the pull frame 0x29C with a 0x39C response built here. Every other frame gets
        // fake.answer.
        fake.reply = { frame ->
            if (frame.uri == 0x29C) {
                // GetPushNotifyRes: appId, uid, seqId, resCode 200, notifies (payload, sendTime, signType)
                val notifies = listOf(first, second, first).map { it.toByteArray() }
                // The 24-byte header holds appId 4, uid 8, seqId 4, resCode 4 and count 4. Each
                // notify adds a 4-byte length, its bytes, a 4-byte sendTime and a sign type byte.
                // The request's seqId, the int at offset 12, is echoed back.
                val body = fake.body(24 + notifies.sumOf { 4 + it.size + 5 }).putInt(18).putLong(1001L)
                    .putInt(frame.body.getInt(12)).putInt(200).putInt(notifies.size)
                notifies.forEach { ProtoHelper.marshall(body, it); body.putInt(1000).put(0.toByte()) }
                fake.send(frame.socket, 0x39C, body)
            } else {
                fake.answer(frame)
            }
        }
        // two seconds after login the SDK pulls what arrived while the user was away
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        val pull = fake.next(0x29C).body
        assertEquals(1001L, pull.getLong(4))
        assertEquals(10, pull.getInt(16))

        var collection: MessageCollection? = null
        await("offline messages") { collections.poll()?.also { collection = it } != null }
        // The duplicate is dropped and the order kept. The seqIds come from each payload's
        // key_reserved.
        assertEquals(listOf(first, second), collection!!.payloads.toList())
        assertEquals(listOf(101L, 102L), collection!!.seqIds.toList())
        // GetPushNotifyAck: appId, uid, seqId, {msgId: ack}
        assertEquals(2, fake.next(0x49C).body.getInt(16))
        await("finish") { finished.poll() != null }
    }

    @Test
    fun fcmMessagesThatCannotBeReadAreReportedNotHandedOn() {
        val errors = LinkedBlockingQueue<String>()
        // Collects the err_type of each report, one per unreadable message.
        PushManager2.setReporter { _, data -> errors += data["err_type"] }
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        // Builds a RemoteMessage from the given pairs and returns the next error, or null if none
        // is reported within a second.
        fun receive(vararg data: Pair<String, String>): String? {
            service.onMessageReceived(RemoteMessage(Bundle().apply { data.forEach { putString(it.first, it.second) } }))
            return errors.poll(1, TimeUnit.SECONDS)
        }
        // No data gives 101. Version 1 with a msg that is not JSON gives 103, and so does version
        // 3 with a valid payload. A notification key on its own gives 105.
        assertEquals("101", receive())
        assertEquals("103", receive("version" to "1", "msg" to "not json"))
        assertEquals("103", receive("version" to "3", "msg" to payload(1, 1L, "x")))
        assertEquals("105", receive("notification" to "shown by the system"))
        // None of the unreadable messages may reach the listener.
        assertNull(received.poll(300, TimeUnit.MILLISECONDS))
    }

    @Test
    fun fcmMessageReachesListenerOnce() {
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        val content = payload(3, 77L, "from fcm")
        // Version 1 with a JSON msg is the form the service accepts.
        val data = Bundle().apply { putString("version", "1"); putString("msg", content) }
        service.onMessageReceived(RemoteMessage(data))
        val message = nextMessage()!!
        assertEquals(content, message.content)
        // subType is the key_push_id of the payload, 3.
        assertEquals(3, message.subType)

        // A copy of the same bundle must be dropped as a repeat.
        service.onMessageReceived(RemoteMessage(Bundle(data)))
        assertNull(received.poll(300, TimeUnit.MILLISECONDS))
    }

    @Test
    fun newFcmTokenIsUploadedOverLongLink() {
        // Answers the token upload 0xF9C with a 0x109C response, echoing the request's seqId from
        // offset 4. Every other frame gets fake.answer.
        fake.reply = { frame ->
            if (frame.uri == 0xF9C) {
                // UpdateMultiTokenRes: appId, seqId, uid, resCode 0, no invalid tokens
                fake.send(frame.socket, 0x109C, fake.body(24).putInt(18).putInt(frame.body.getInt(4)).putLong(1001L).putInt(0).putInt(0))
            } else {
                fake.answer(frame)
            }
        }
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onNewToken("fcm-token-1")

        // UpdateMultiTokenReq: appId, seqId, uid, delUid, 1, version, brand, country, tokens, selectType
        val req = fake.next(0xF9C).body
        assertEquals(1001L, req.getLong(8))
        // Offset 36 is where the test expects the country string, the "US" that PushServer.init
        // was given.
        req.position(36)
        assertEquals("US", ProtoHelper.unMarshallString(req))
        // After the country come two ints expected to be 1, a long the test skips, the token, and
        // a select type of 1.
        assertEquals(1, req.getInt())
        assertEquals(1, req.getInt())
        req.getLong()
        assertEquals("fcm-token-1", ProtoHelper.unMarshallString(req))
        assertEquals(1, req.getInt())
        // the accepted upload is remembered with its channel
        await("upload result") {
            // -1 stands for no value saved yet; polling stops once the select type from the
            // upload, 1, has been stored.
            app.getSharedPreferences("bigosdk_push_v2", 0).getInt("select_type", -1) == 1
        }
    }
}
