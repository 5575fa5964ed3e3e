/*
 * Round-trips a message through ProtoHelper's field encoding and the long-link frame, and checks
 * that truncated input raises InvalidProtocolData. SampleProto writes seq and count as two ints,
 * then a string, a byte array, a string list and a string-to-int map. Its size() must add up the
 * same parts, because the test sizes buffers and checks frame lengths from it. SampleTask is the
 * RequestTask that wraps the message for packing and takes the reply.
 */
package sg.bigo.svcapi.proto

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sg.bigo.bigowebsocket.channel.Packet
import sg.bigo.bigowebsocket.linkdwrapper.protocol.CheckCookieResponse
import sg.bigo.bigowebsocket.linkdwrapper.v.LongLinkPacker
import sg.bigo.bigowebsocket.linkdwrapper.v.RequestTask
import sg.bigo.svcapi.IProtocol
import java.nio.ByteBuffer
import java.nio.ByteOrder

/** A message with every kind of field ProtoHelper writes; also the request/reply of the link tests. */
class SampleProto : IProtocol {
    private var seqId = 0
    var count = 0
    var name: String? = null
    var key: ByteArray? = null
    var tags = ArrayList<String>()
    var scores = HashMap<String, Int>()

    override fun uri() = 7001
    override fun seq() = seqId
    override fun setSeq(seq: Int) { seqId = seq }
    /**
     * The 8 covers the two ints seqId and count. The other parts take whatever calcMarshallSize
     * reports, so the sum is right only while marshall writes exactly these fields in this order.
     */
    override fun size() = 8 + ProtoHelper.calcMarshallSize(name) + ProtoHelper.calcMarshallSize(key) +
        ProtoHelper.calcMarshallSize(tags) + ProtoHelper.calcMarshallSize(scores)

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId).putInt(count)
        ProtoHelper.marshall(out, name)
        ProtoHelper.marshall(out, key)
        ProtoHelper.marshall(out, tags, String::class.java)
        ProtoHelper.marshall(out, scores, Int::class.javaObjectType)
        return out
    }

    override fun unmarshall(inBuf: ByteBuffer) {
        seqId = inBuf.getInt()
        count = inBuf.getInt()
        name = ProtoHelper.unMarshallString(inBuf)
        key = ProtoHelper.unMarshallBytes(inBuf)
        ProtoHelper.unMarshall(inBuf, tags, String::class.java)
        ProtoHelper.unMarshall(inBuf, scores, String::class.java, Int::class.javaObjectType)
    }
}

/** A request expecting a SampleProto reply, as the push SDK's tasks are written. */
open class SampleTask(req: IProtocol) : RequestTask<SampleProto>(req) {
    var reply: SampleProto? = null
    var timedOut = false
    override fun onSuccess(res: SampleProto) { reply = res }
    override fun onTimeout() { timedOut = true }
}

@RunWith(RobolectricTestRunner::class)
class ProtoHelperTest {

    @Test
    fun frameAndBodyRoundTrip() {
        val sent = SampleProto().apply {
            count = -5; name = "héllo"; key = byteArrayOf(1, 2, 3)
            tags += listOf("a", "bc"); scores["x"] = 1; scores["yz"] = 70000
        }
        // The seq set on the task is what reaches the body: sent never sets one, yet copy.seq()
        // reads back 42.
        val task = SampleTask(sent).apply { setSeqId(42) }
        val frame = LongLinkPacker().pack(task.req2Buf() as Packet<ByteBuffer>) as ByteBuffer
        // [u32 length][u32 uri][u16 200][body], little-endian
        frame.order(ByteOrder.LITTLE_ENDIAN)
        // The frame is a 10-byte header (4 bytes length, 4 bytes uri, 2 bytes holding 200) plus
        // the body. The length word counts the header too, so it equals 10 + size().
        assertEquals(10 + sent.size(), frame.remaining())
        assertEquals(frame.remaining(), frame.getInt(0))
        assertEquals(7001, frame.getInt(4))
        assertEquals(200.toShort(), frame.getShort(8))

        val pkt = LongLinkPacker().unpack(frame)
        assertEquals(7001, pkt.uri)
        val copy = SampleProto().apply { unmarshall(pkt.body as ByteBuffer) }
        assertEquals(42, copy.seq())
        assertEquals(-5, copy.count)
        assertEquals("héllo", copy.name)
        assertArrayEquals(byteArrayOf(1, 2, 3), copy.key)
        assertEquals(listOf("a", "bc"), copy.tags)
        assertEquals(mapOf("x" to 1, "yz" to 70000), copy.scores)
        // a null string goes out as an empty one
        val empty = SampleProto()
        // The buffer is little-endian like the frame body, so unmarshall reads the bytes as
        // marshall wrote them. flip then exposes exactly what was written.
        val buf = ByteBuffer.allocate(empty.size()).order(ByteOrder.LITTLE_ENDIAN)
        empty.marshall(buf).flip()
        assertEquals("", SampleProto().apply { unmarshall(buf) }.name)
    }

    @Test
    fun shortBufferIsInvalidProtocolData() {
        // a string whose length prefix runs past the end of the body
        val body = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN)
        // The body holds 14 bytes (8 + 4 + 2), so the 50-byte string announced by the final short
        // cannot fit.
        body.putLong(1L).putInt(0).putShort(50).flip()
        assertThrows(InvalidProtocolData::class.java) { CheckCookieResponse().unmarshall(body) }
        // a list that announces more elements than follow
        val list = ByteBuffer.allocate(6).order(ByteOrder.LITTLE_ENDIAN).putInt(3).putShort(0)
        list.flip()
        assertThrows(InvalidProtocolData::class.java) { ProtoHelper.unMarshall(list, ArrayList<String>(), String::class.java) }
    }
}
