/*
 * Tests FlowerManager against a MockWebServer that TestBigoHttp.installFor makes the backend. The
 * dispatcher logs each request's path and body in sent and answers by path: an own-flower count of
 * 2, one pending task with bonus 3, a task-done reply with bonus 3, and for any other path success
 * with 1 remaining flower, unless the body names duet 404, which gets res_code 101. countFailures
 * makes the next count fetches fail with 500. setUp resets flowerRecord so counts do not carry
 * over between tests.
 */
package com.ralsavo.component.flower

import com.ralsavo.component.http.TestBigoHttp
import com.ralsavo.component.share.ShareDataBridge
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowNetworkInfo
import sg.bigo.common.AppContext
import java.net.InetAddress

/** Flowers sent to a duet and task bonuses taken, against a local backend (env 3). */
@RunWith(RobolectricTestRunner::class)
class FlowerManagerTest {
    private val server = MockWebServer()
    private val sent = mutableListOf<String>()
    /**
     * Volatile because the dispatcher decrements it on the server thread while the test sets it.
     */
    @Volatile private var countFailures = 0

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        AppContext.init(app)
        server.setDispatcher(object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // The body buffer can be read only once, so it is read here for both the log and
                // the duet check.
                val body = request.body.readUtf8()
                sent += request.requestUrl.encodedPath() + " " + body
                // Post-decrement: with countFailures at 1 the first count request fails and later
                // ones pass; the field goes negative, but the check then stays false.
                if (request.requestUrl.encodedPath() == "/ksing/gift/get-user-own-flowers" && countFailures-- > 0) return MockResponse().setResponseCode(500)
                return MockResponse().setBody(when (request.requestUrl.encodedPath()) {
                    "/ksing/gift/get-user-own-flowers" -> """{"res_code":0,"data":{"flowers_num":2}}"""
                    "/ksing/gift/get-user-pending-tasks" -> """{"res_code":0,"data":{"tasks":[{"task_id":2,"bonus_flowers":3}]}}"""
                    "/ksing/gift/notify-task-done" -> """{"res_code":0,"data":{"duplicated":false,"bonus_flowers":3}}"""
                    else -> if (body.contains("\"duet_id\":404")) """{"res_code":101}""" else """{"res_code":0,"data":{"remaining_flowers":1}}"""
                })
            }
        })
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        TestBigoHttp.installFor(server)
        FlowerManager.flowerRecord.reset()
    }

    @After
    fun tearDown() {
        server.shutdown()
        TestBigoHttp.release()
    }

    @Test
    fun aFlowerIsSentCountedOnTheDuetAndTheDuetCountKept() = runBlocking {
        // Seeds duet 9 with 5 flowers and a duet count of 12 before sending.
        ShareDataBridge.updateDuetFlowers(mapOf(9L to 5), 12)
        assertTrue(FlowerManager.sendFlowerToDuet(9L, 1, 3))
        assertEquals(1, FlowerManager.flowerRecord.count)
        // The duet's flower count goes from the seeded 5 to 6.
        assertEquals(6, ShareDataBridge.getFlowerCountsLive().value!![9L])
        // the send source (3) is no duet count
        assertEquals(12, ShareDataBridge.duetCountLive.value)
        assertTrue(sent.any { it.startsWith("/ksing/gift/send-flower-to-duet") && it.contains("\"duet_id\":9") && it.contains("\"num\":1") })

        // a deleted duet: refused, nothing counted
        assertFalse(FlowerManager.sendFlowerToDuet(404L, 1, 3))
        assertEquals(1, FlowerManager.flowerRecord.count)
    }

    @Test
    fun aDoneTaskAddsItsBonusFlowers() = runBlocking {
        assertTrue(FlowerManager.takeTaskFlowers(2))
        // 5 is the fetched count of 2 plus the task's bonus of 3.
        assertEquals(5, FlowerManager.flowerRecord.count)
        // The pending-task reply still lists a task after this one is taken.
        assertTrue(FlowerManager.hasTasks())
        assertTrue(sent.any { it.startsWith("/ksing/gift/notify-task-done") && it.contains("\"task_id\":2") })
    }

    @Test
    fun aFailedCountFetchIsFetchedAgainOnTheNextSend() = runBlocking {
        // the count fetch fails once, during the first send
        countFailures = 1
        // The first send's result goes unchecked because its count fetch fails; the second send
        // must succeed, which shows the count is fetched again.
        FlowerManager.sendFlowerToDuet(9L, 1, 3)
        assertTrue(FlowerManager.sendFlowerToDuet(9L, 1, 3))
    }
}
