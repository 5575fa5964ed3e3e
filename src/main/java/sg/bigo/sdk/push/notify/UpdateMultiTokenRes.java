/*
 * Inbound reply to UpdateMultiTokenReq, carrying a result code and the tokens the server rejected.
 * unmarshall fills it, and callers read it through getResCode and getInvalidTokens. marshall
 * throws, so it is never sent.
 */
package sg.bigo.sdk.push.notify;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;

import sg.bigo.sdk.push.token.ClientToken2;
import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

/**
 * uri: 0x109C
 */
public final class UpdateMultiTokenRes implements IProtocol {
    int seqId;
    int appId;
    long uid;
    int resCode;
    Collection<ClientToken2> invalidTokens;

    public UpdateMultiTokenRes() {
        // The collection is created here because unmarshall fills it in place through ProtoHelper.
        invalidTokens = new ArrayList<ClientToken2>();
    }

    @Override
    public final int size() {
        // The fixed fields take 20 bytes (appId 4, seqId 4, uid 8, resCode 4), plus ProtoHelper's
        // size for the token collection.
        return 4 + 4 + 8 + 4 + ProtoHelper.calcMarshallSize(invalidTokens);
    }

    @Override
    public final int uri() {
        return 0x109C;
    }

    @Override
    public final int seq() {
        return seqId;
    }

    @Override
    public final void setSeq(int seq) {
        seqId = seq;
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer in) {
        throw new UnsupportedOperationException("PCS_UpdateMultiTokenRes_64Bit not support marshall");
    }

    @Override
    public final void unmarshall(ByteBuffer out) throws InvalidProtocolData {
        // If the buffer ends early inside these reads, BufferUnderflowException is raised
        // directly; it is not converted to InvalidProtocolData.
        appId = out.getInt();
        seqId = out.getInt();
        uid = out.getLong();
        resCode = out.getInt();
        ProtoHelper.unMarshall(out, invalidTokens, ClientToken2.class);
    }

    public final int getResCode() {
        return resCode;
    }

    public final Collection<ClientToken2> getInvalidTokens() {
        // Returns the live collection, not a copy, so a caller's changes affect this response.
        return invalidTokens;
    }

    public final String describe() {
        final StringBuilder sb = new StringBuilder();
        sb.append("appId:");
        sb.append(appId);
        sb.append(", uid:");
        sb.append(uid);
        sb.append(", resCode:");
        sb.append(resCode);
        sb.append(", invalidTokens=[");
        for (final ClientToken2 t : invalidTokens) {
            sb.append((t != null ? t.describe() : "null"));
        }
        sb.append("]");
        return sb.toString();
    }
}
