/*
 * Outbound request asking the server for offline pushes. PushProtocolHandler.pullOfflineMessages
 * fills appId, uid, count and lang, then sends it with an OfflinePullCallback that waits for the
 * GetPushNotifyRes reply. Only encoding is supported.
 */
package sg.bigo.sdk.push.notify;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

public final class GetPushNotifyReq implements IProtocol {
    public int appId;
    public long uid;
    public int seqId;
    public int count;
    public String lang;

    @Override
    public final int size() {
        // The four fixed fields take 20 bytes (appId 4, uid 8, seqId 4, count 4); ProtoHelper adds
        // whatever the encoded lang string needs.
        return 4 + 8 + 4 + 4 + ProtoHelper.calcMarshallSize(lang);
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer out) {
        out.putInt(appId);
        out.putLong(uid);
        out.putInt(seqId);
        out.putInt(count);
        ProtoHelper.marshall(out, lang);
        return out;
    }

    @Override
    public final void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        throw new UnsupportedOperationException("PCS_GetPushNotifyReq unsupport unmarshall.");
    }

    @Override
    public final int uri() {
        return 0x029C;
    }

    @Override
    public final int seq() {
        return seqId;
    }

    @Override
    public final void setSeq(int i) {
        seqId = i;
    }

    @Override
    public final String toString() {
        return "appId=" + appId + ", uid=" + uid + ", seqId=" + seqId + ", count=" + count + ", lang=" + lang;
    }
}
