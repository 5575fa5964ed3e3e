/*
 * Tests LinkdWrapper end to end against a FakeLinkd socket server under Robolectric. Each test
 * builds a fresh wrapper set to the foreground and logs in through login() or loggedIn(). It then
 * checks the frames the fake received and the LoginCallback events, which are collected as strings
 * in a blocking queue read with timeouts. Timeouts, retries and heartbeats are driven by
 * advance(), which shifts the shadow clock and idles the SDK's looper threads. The tests wait for
 * state 2 as logged in and state 0 as idle.
 */
package sg.bigo.bigowebsocket.linkdwrapper

import android.app.job.JobScheduler
import android.content.Context
import android.os.Looper
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSystemClock
import sg.bigo.bigowebsocket.channel.ChannelUrl
import sg.bigo.bigowebsocket.linkdwrapper.v.PushCallback
import sg.bigo.common.AppContext
import sg.bigo.sdk.exchangekey.SdkConfig
import sg.bigo.svcapi.proto.ProtoHelper
import sg.bigo.svcapi.proto.SampleProto
import sg.bigo.svcapi.proto.SampleTask
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.time.Duration
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
// its own sandbox: the SDK keeps its looper threads and link state in statics, which other tests' links also use
@Config(instrumentedPackages = ["sg.bigo.bigowebsocket"])
class LinkdWrapperTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var fake: FakeLinkd
    private lateinit var linkd: LinkdWrapper
    /**
     * Tests poll this thread-safe queue with a timeout, so an event may come from any thread and
     * later than the call that caused it.
     */
    private val events = LinkedBlockingQueue<String>()

    /**
     * Each callback becomes one string, such as "failed 25", which the tests compare whole.
     */
    private val callback = object : LinkdConnectionApi.LoginCallback {
        override fun onCookieReceived(resultCode: Int, cookieInfo: String?) { events += "cookie $resultCode $cookieInfo" }
        override fun onConnected() { events += "connected" }
        override fun onDisconnected(errorCode: Int) { events += "disconnected $errorCode" }
        override fun onLoginFailed(errorCode: Int) { events += "failed $errorCode" }
    }

    private val config = FakeLinkd.loginConfig

    @Before
    fun setUp() {
        AppContext.init(app)
        SdkConfig.configure({ }, 1, 1)
        fake = FakeLinkd()
        val host = LinkdWrapper2.Builder().build(app, config)
        linkd = LinkdWrapper(host, Linkd64Wrapper(host, true), false)
        // as the app does when its process comes to the foreground: quick reconnects
        linkd.setForeground(true)
    }

    @After
    fun tearDown() {
        // Logging out before shutting the fake down ends the link each test opened.
        linkd.logout()
        fake.server.shutdown()
    }

    private fun login() {
        // The fake is told to accept before the wrapper dials it.
        fake.accept()
        val info = LoginInfo().apply { uid = 1001L; cookie = "cookie-1"; token = "t"; sessionId = 77L }
        linkd.login(ChannelUrl(fake.url), info, callback)
    }

    /**
     * Polls every 5 ms and fails with the name of what it waited for after 5 s.
     */
    private fun await(what: String, condition: () -> Boolean) {
        val end = System.nanoTime() + TimeUnit.SECONDS.toNanos(5)
        while (!condition()) {
            check(System.nanoTime() < end) { "timed out waiting for $what" }
            Thread.sleep(5)
        }
    }

    /** Moves the clock and runs the jobs that fell due on the SDK's looper threads. */
    private fun advance(seconds: Long) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds))
        // Loopers of threads that have ended are skipped.
        ShadowLooper.getAllLoopers().filter { it.thread.name.startsWith("Bigo-WebSocket") && it.thread.isAlive }
            .forEach { shadowOf(it).idle() }
    }

    private fun loggedIn() {
        login()
        assertEquals("connected", events.poll(5, TimeUnit.SECONDS))
        fake.next(512921)
        await("logged in") { linkd.stateTracker.state == 2 }
    }

    @Test
    fun loginAnswersChallengeChecksCookieAndLogsOut() {
        login()
        // The wrapper answers the fake's challenge with its SHA-256 digest.
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(fake.challenge), fake.answers.poll(5, TimeUnit.SECONDS))
        val body = fake.next(512409).body
        // The first 29 bytes of the login body come before the token string.
        body.position(29)
        assertEquals("t", ProtoHelper.unMarshallString(body))
        assertEquals("cookie-1", String(ProtoHelper.unMarshallBytes(body)))
        assertEquals("connected", events.poll(5, TimeUnit.SECONDS))
        // the cookie check follows the login reply
        val check = fake.next(512921).body
        // The cookie check carries the uid as a string.
        assertEquals("1001", ProtoHelper.unMarshallString(check))
        await("logged in") { linkd.stateTracker.state == 2 }
        assertEquals(1001L, linkd.loginSession.loginInfo.uid)

        linkd.logout()
        // The logout frame starts with the session id 77 set in login().
        assertEquals(77L, fake.next(5017).body.getLong(0))
        await("logged out") { linkd.stateTracker.state == 0 }
    }

    @Test
    fun rejectedLoginIsReportedAndNotRetried() {
        fake.loginCount = 531
        login()
        assertEquals("failed 25", events.poll(5, TimeUnit.SECONDS))
        await("idle") { linkd.stateTracker.state == 0 }
        // A rejected login leaves no session behind.
        assertNull(linkd.loginSession)
        fake.accept()
        fake.frames.clear()
        advance(5)
        // Five seconds on, the fake, ready to accept again, has received no frame, so no retry was
        // made.
        assertNull(fake.frames.poll(300, TimeUnit.MILLISECONDS))
    }

    @Test
    fun requestGetsItsReplyOrTimesOut() {
        loggedIn()
        // the server answers the request with count 1 and lets the other one time out
        fake.reply = { frame ->
            if (frame.uri != 7001) {
                fake.answer(frame)
            } else {
                // A 7001 request is decoded, renamed pong and sent back on the same socket only
                // when its count is 1, so its seq stays the request's.
                val req = SampleProto().apply { unmarshall(frame.body) }
                req.name = "pong"
                if (req.count == 1) fake.send(frame.socket, 7001, req.marshall(fake.body(req.size())))
            }
        }
        val answered = SampleTask(SampleProto().apply { count = 1 })
        val ignored = SampleTask(SampleProto().apply { count = 2 })
        linkd.sendRequest(answered)
        linkd.sendRequest(ignored)
        await("reply") { answered.reply != null }
        assertEquals("pong", answered.reply!!.name)
        assertEquals(answered.seqId(), answered.reply!!.seq())
        // The clock has not moved yet, so the unanswered request is still pending.
        assertFalse(ignored.timedOut)
        // default timeout 10 s; the checker runs once a second
        advance(11)
        await("timeout") { ignored.timedOut }
        assertNull(ignored.reply)
        assertFalse(answered.timedOut)
    }

    @Test
    fun pushReachesRegisteredListener() {
        loggedIn()
        val pushes = LinkedBlockingQueue<SampleProto>()
        linkd.registerPushListener(object : PushCallback<SampleProto>() {
            override fun onPush(res: SampleProto) { pushes += res }
        })
        val push = SampleProto().apply { name = "hi"; tags += "t" }
        // The push goes out on the logged-in socket with no request before it.
        fake.send(fake.socket, 528151, push.marshall(fake.body(push.size())))
        val got = pushes.poll(5, TimeUnit.SECONDS)
        assertEquals("hi", got?.name)
        assertEquals(listOf("t"), got?.tags)
    }

    @Test
    fun serverPushesRenewCookieThenKick() {
        loggedIn()
        // 409: serverTime, resultCode, cookie, sessionKey, expireTime 5 (renewal), extra
        val renew = fake.body(27).putLong(0L).putInt(0)
        ProtoHelper.marshall(renew, "c")
        ProtoHelper.marshall(renew, byteArrayOf(1, 2, 3))
        renew.putInt(5)
        ProtoHelper.marshall(renew, byteArrayOf(4))
        fake.send(fake.socket, 409, renew)
        // AQID is the Base64 form of the bytes 1, 2, 3 written above.
        assertEquals("cookie 0 AQID", events.poll(5, TimeUnit.SECONDS))
        // 34969 code 2: kicked for good (25), the cookie is dropped and no reconnect follows
        fake.send(fake.socket, 34969, fake.body(10).putLong(0L).putShort(2))
        assertEquals("disconnected 25", events.poll(5, TimeUnit.SECONDS))
        await("idle") { linkd.stateTracker.state == 0 }
        assertNull(linkd.loginSession.loginInfo.cookie)
    }

    @Test
    fun reconnectsAfterServerDropsSocket() {
        loggedIn()
        fake.accept()
        // The fake drops the socket when the next frame arrives, which the request below provides.
        fake.dropOnNextFrame = true
        linkd.sendRequest(SampleTask(SampleProto()))
        await("pending") { linkd.stateTracker.state == 0 }
        // in the foreground the retry comes 4 s after the drop is handled, which may be just after the state changed
        repeat(10) { if (fake.frames.none { it.uri == 512409 }) { advance(5); Thread.sleep(300) } }
        fake.next(512409)
        await("logged in again") { linkd.stateTracker.state == 2 }
        // One challenge answer for each of the two logins.
        assertEquals(2, fake.answers.size)
    }

    @Test
    fun heartbeatOnSchedulesOfForegroundAndBackground() {
        loggedIn()
        fake.frames.clear()
        // Robolectric's network is 2G (mobile, subtype 2): a beat every 10 s instead of 5 s
        advance(9)
        // Nine seconds after login, no beat has been sent yet.
        assertNull(fake.frames.poll(200, TimeUnit.MILLISECONDS))
        advance(1)
        val beat = fake.next(921).body
        assertEquals(6, beat.remaining())
        // background: the link switches to the 4-minute no-op heartbeat, run by JobScheduler
        linkd.setForeground(false)
        assertEquals(0, fake.next(11929).body.remaining())
        val jobs = (app.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler).allPendingJobs
        // Exactly one pending job, with a minimum latency of 240000 ms, the 4 minutes.
        assertEquals(listOf(240000L), jobs.map { it.minLatencyMillis })
    }
}
