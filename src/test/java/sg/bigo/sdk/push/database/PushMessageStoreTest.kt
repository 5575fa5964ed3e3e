/*
 * Checks the push message store for one uid under Robolectric, after setUp hands PushManager2 the
 * application context. Inserting a record with the same subType and seq as a stored one returns
 * false. queryExistMsgs returns the stored copies of only those asked records that were stored.
 * Acks, given by record or by subType and seq, take records off the unacked list.
 */
package sg.bigo.sdk.push.database

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import sg.bigo.sdk.push.PushManager2
import sg.bigo.sdk.push.UidWrapper
import sg.bigo.sdk.push.database.model.MessageRecord

/** The push message store through PushMessageProvider (declared in the manifest), one database a uid. */
@RunWith(RobolectricTestRunner::class)
class PushMessageStoreTest {
    private val app = RuntimeEnvironment.getApplication()
    private val uid = UidWrapper(5001L)

    @Before
    fun setUp() {
        PushManager2.setAppContext(app)
    }

    private fun record(subType: Int, seq: Long) = MessageRecord(100, 0, subType, seq, 10, 10, "payload $seq")

    @Test
    fun storesOnceAndTracksAcks() {
        val a = record(7, 1L)
        val b = record(7, 2L)
        assertTrue(PushMessageStore.insertPushMsg(app, uid, a))
        assertFalse(PushMessageStore.insertPushMsg(app, uid, record(7, 1L)))
        assertTrue(PushMessageStore.insertPushMsg(app, uid, b))

        val exist = PushMessageStore.queryExistMsgs(app, uid, linkedSetOf(a, record(8, 1L), record(7, 3L)))
        assertEquals(listOf(a), exist.toList())
        assertEquals("payload 1", exist.first().content)
        // another uid has its own store
        assertTrue(PushMessageStore.queryExistMsgs(app, UidWrapper(5002L), linkedSetOf(a)).isEmpty())

        // Unacked records come back in insert order, a before b, and the refused duplicate adds
        // nothing.
        assertEquals(listOf(a, b), PushMessageStore.queryUnAckPushMsgs(app, uid))
        assertTrue(PushMessageStore.markPushMsgAck(app, uid, linkedSetOf(a)))
        assertEquals(listOf(b), PushMessageStore.queryUnAckPushMsgs(app, uid))
        // Acks b by its subType 7 and seq 2, which leaves nothing unacked.
        assertTrue(PushMessageStore.markPushMsgAckBySeq(app, uid, 0, 7, 2L))
        assertTrue(PushMessageStore.queryUnAckPushMsgs(app, uid).isEmpty())
    }
}
