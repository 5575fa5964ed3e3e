/*
 * Drives the relation, user-info and duet repositories and the account sign-out path against the
 * mock server held by the LocalBackend rule, checking both the parsed results and the requests
 * sent. Each test queues canned JSON bodies, calls the repositories and then takes the recorded
 * requests in the same order, so responses and requests pair up first in, first out. Success cases
 * unwrap CResult.Success, and a non-zero res_code is checked to come back as CResult.Error or -1.
 * The refused-token test replaces the queue with a dispatcher and idles the main looper before it
 * checks the sign-out and the started activity.
 */
package com.ralsavo.component.repository

import android.app.Activity
import android.content.Intent
import com.ralsavo.component.account.AccountManager2
import com.ralsavo.login.LoginActivity
import com.ralsavo.component.account.Token
import com.ralsavo.component.account.UserData
import com.ralsavo.component.lifecycle.AppLifecycleManager
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import com.ralsavo.component.duet.DuetManager
import com.ralsavo.component.http.LocalBackend
import com.ralsavo.component.repository.follow.RelationRepository
import com.ralsavo.component.repository.userinfo.UserInfoRepository
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import sg.bigo.arch.result.Result2 as CResult

/** Follow relations, user info (with its cache), duet deletion and a refused token against a local backend (env 3). */
@RunWith(RobolectricTestRunner::class)
class RepositoriesTest {
    @get:Rule
    val backend = LocalBackend()
    /**
     * A getter, so each use reads the server the rule holds at that moment rather than one
     * captured when the test object was built.
     */
    private val server get() = backend.server


    @Test
    fun followUnfollowAndQueryRelationSendTheUids() = runBlocking {
        // MockWebServer serves queued bodies in order: the first answers addFollow, the second
        // delFollow and the third queryRelation. The JSON uses string uids, while the expected
        // maps have Long keys, so "7":1 must come back as 7L to 1.
        server.enqueue(MockResponse().setBody("""{"res_code":0,"data":{"uid_2_relation":{"7":1}}}"""))
        server.enqueue(MockResponse().setBody("""{"res_code":0,"data":{"uid_2_relation":{"7":0}}}"""))
        server.enqueue(MockResponse().setBody("""{"res_code":0,"data":{"uid_2_relation":{"7":2,"8":0}}}"""))
        assertEquals(mapOf(7L to 1), (RelationRepository.addFollow(listOf(7L)) as CResult.Success).value)
        // takeRequest returns requests in arrival order, so this is the addFollow call; its body
        // must carry the uid list serialized as [7].
        assertTrue(server.takeRequest().let { it.requestUrl.encodedPath() == "/ksing/follow/add-follow" && it.body.readUtf8().contains("[7]") })
        assertEquals(mapOf(7L to 0), (RelationRepository.delFollow(listOf(7L)) as CResult.Success).value)
        assertTrue(server.takeRequest().let { it.requestUrl.encodedPath() == "/ksing/follow/del-follow" && it.body.readUtf8().contains("[7]") })
        // Two uids go in and both come back: 7L to 2 and 8L to 0.
        assertEquals(mapOf(7L to 2, 8L to 0), (RelationRepository.queryRelation(listOf(7L, 8L)) as CResult.Success).value)
        assertEquals("/ksing/follow/get-follow-relation", server.takeRequest().requestUrl.encodedPath())

        // A body with res_code 5 and no data must give an Error rather than a Success with an
        // empty map.
        server.enqueue(MockResponse().setBody("""{"res_code":5}"""))
        assertTrue(RelationRepository.queryRelation(listOf(7L)) is CResult.Error)
    }

    @Test
    fun aRefusedTokenSignsOutAndRoutesToLogin() {
        val app = RuntimeEnvironment.getApplication()
        AppLifecycleManager.init(app)
        val page = Robolectric.buildActivity(Activity::class.java).setup()
        // A signed-in user with a token, so there is a session for the refused request to end.
        AccountManager2.saveUserData(UserData().apply { setUid(9L); setToken(Token.fromString("cookie-9")) })
        // every try is refused (a client with a token source tries again)
        server.setDispatcher(object : Dispatcher() {
            // Every request, including any retry, gets 401, so no attempt can succeed.
            override fun dispatch(request: RecordedRequest) = MockResponse().setResponseCode(401)
        })
        assertTrue(runBlocking { RelationRepository.addFollow(listOf(7L)) } is CResult.Error)
        // Runs the main-thread work the failed call posted, so the sign-out and the start of
        // LoginActivity have happened before the assertions.
        ShadowLooper.idleMainLooper()
        assertFalse(AccountManager2.isLogin())
        val next = shadowOf(app).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        // The flags are tested with a bitwise and; a non-zero result means
        // FLAG_ACTIVITY_CLEAR_TASK is set.
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        // Takes the activity down in lifecycle order at the end of the test.
        page.pause().stop().destroy()
    }


    @Test
    fun userInfoIsFetchedOnceThenServedFromTheCacheUntilItExpires() = runBlocking {
        // Two different nick names are queued so a second fetch can be detected: "Ann" comes from
        // the first response, and "Bea" appears only if a second request goes out.
        server.enqueue(MockResponse().setBody("""{"res_code":0,"data":{"uid_2_basic_info":{"17":{"nick_name":"Ann","uid":"17"}}}}"""))
        server.enqueue(MockResponse().setBody("""{"res_code":0,"data":{"uid_2_basic_info":{"17":{"nick_name":"Bea","uid":"17"}}}}"""))
        assertEquals("Ann", UserInfoRepository.getUserBasicInfoByUid(17L)!!.nickName)
        assertEquals("Ann", UserInfoRepository.getUserBasicInfoByUid(17L)!!.nickName)
        // After two calls the count is still 1, so the second call was served from the cache.
        assertEquals(1, server.requestCount)
        // an expired entry (older than -1 ms) is fetched again
        assertEquals("Bea", UserInfoRepository.getUserBasicInfoByUid(17L, -1)!!.nickName)
        // The count rises to 2 only because of the call with the negative age limit.
        assertEquals(2, server.requestCount)
    }

    @Test
    fun deletingADuetGivesTheNewTotalAndAnnouncesTheId() = runBlocking {
        // The total arrives as a JSON number and is expected back as the Long 4L.
        server.enqueue(MockResponse().setBody("""{"res_code":0,"data":{"total":4}}"""))
        assertEquals(4L, DuetManager.deleteDuet(55L))
        // The request body must be exactly the duet id as JSON, with nothing else.
        assertEquals("""{"duet_id":55}""", server.takeRequest().body.readUtf8())
        // deleteResult is only read after the main looper is idled, so any value posted to the
        // main thread has been delivered.
        ShadowLooper.idleMainLooper()
        assertEquals(55L, DuetManager.deleteResult.value)

        server.enqueue(MockResponse().setBody("""{"res_code":3}"""))
        // A non-zero res_code gives -1 instead of a total.
        assertEquals(-1L, DuetManager.deleteDuet(56L))
    }
}
