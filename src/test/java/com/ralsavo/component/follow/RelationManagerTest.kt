/*
 * Tests RelationManager against LocalBackend, a JUnit rule whose server gets one queued reply for
 * each expected request. Two toggles of user 21 follow and then unfollow, and each toggle
 * publishes its uid-to-relation map through followChanges. A relation query between them is
 * answered from the cache, as the request count staying at 2 shows. A reply with a non-zero
 * res_code makes addFollow return an Error.
 */
package com.ralsavo.component.follow

import com.ralsavo.component.http.LocalBackend
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import sg.bigo.arch.result.Result2 as CResult

/** Follow, unfollow and the cached relation, against a local backend (env 3). */
@RunWith(RobolectricTestRunner::class)
class RelationManagerTest {
    @get:Rule
    val backend = LocalBackend()
    private val server get() = backend.server


    @Test
    fun followThenUnfollowPublishesTheChangesAndQueriesUseTheCache() = runBlocking {
        val changes = mutableListOf<Map<Long, Int>>()
        RelationManager.followChanges.observe { changes += it.second }
        server.enqueue(MockResponse().setBody("""{"res_code":0,"data":{"uid_2_relation":{"21":1}}}"""))
        server.enqueue(MockResponse().setBody("""{"res_code":0,"data":{"uid_2_relation":{"21":0}}}"""))

        // With 0 as the current relation the toggle calls add-follow; with 1 it calls del-follow.
        assertEquals(mapOf(21L to 1), (RelationManager.toggleFollowRelation(21L, 0, 2) as CResult.Success).value)
        assertEquals("/ksing/follow/add-follow", server.takeRequest().requestUrl.encodedPath())
        assertEquals(1, (RelationManager.queryRelation(21L) as CResult.Success).value)
        assertEquals(mapOf(21L to 0), (RelationManager.toggleFollowRelation(21L, 1, 2) as CResult.Success).value)
        assertEquals("/ksing/follow/del-follow", server.takeRequest().requestUrl.encodedPath())
        // Idling the main looper before comparing lets any observer calls queued there run.
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(mapOf(21L to 1), mapOf(21L to 0)), changes)
        assertEquals(2, server.requestCount)

        server.enqueue(MockResponse().setBody("""{"res_code":101}"""))
        assertTrue(RelationManager.addFollow(listOf(22L), 2) is CResult.Error)
    }
}
