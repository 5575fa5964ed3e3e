/*
 * Send-only request with uri 512409. marshall writes a fixed header, then token, data and device
 * info through ProtoHelper, three fixed numbers, then language, country and channel, and finally
 * os. size must add up to exactly what marshall writes, so any field added to one needs the same
 * change in the other at the same position. unmarshall throws.
 */
package sg.bigo.bigowebsocket.linkdwrapper.protocol;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public final class SessionRequest implements IProtocol {
    public int seq;
    public int clientTime;
    public int reserved;
    public short protocolVersion = 1;
    public short extVersion;

    public int resultCode;

    public long sessionId;
    public byte flag;
    public String token;
    public byte[] data;
    public String deviceInfo;
    public int platform;
    public short clientType;
    public int netType;
    public String language;
    public String country;
    public String channel;

    /**
     * Defaults to 1 and is always written last, as four bytes.
     */
    public int os = 1;

    @Override
    public final int seq() {
        return seq;
    }

    @Override
    public final void setSeq(int seqId) {
        seq = seqId;
    }

    @Override
    public final int size() {
        // 29 covers the leading fixed fields written by marshall: seq, clientTime, reserved and
        // resultCode at four bytes each, two shorts, the eight-byte sessionId and the flag byte,
        // so 16 + 4 + 8 + 1.
        int size = 29;

        int tokenSize = sg.bigo.svcapi.proto.ProtoHelper.calcMarshallSize(this.token);
        size += tokenSize;

        int dataSize = sg.bigo.svcapi.proto.ProtoHelper.calcMarshallSize(this.data);
        size += dataSize;

        int deviceInfoSize = sg.bigo.svcapi.proto.ProtoHelper.calcMarshallSize(this.deviceInfo);
        // The 4, 2 and 4 are platform, clientType and netType, which marshall writes right after
        // deviceInfo.
        size = size + 4 + 2 + 4 + deviceInfoSize;

        size += sg.bigo.svcapi.proto.ProtoHelper.calcMarshallSize(this.language);
        size += sg.bigo.svcapi.proto.ProtoHelper.calcMarshallSize(this.country);
        size += sg.bigo.svcapi.proto.ProtoHelper.calcMarshallSize(this.channel);
        // Four bytes for os.
        size += 4;

        return size;
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer base) {
        base.putInt(this.seq);

        base.putInt(this.clientTime);
        base.putInt(this.reserved);
        base.putShort(this.protocolVersion);
        base.putShort(this.extVersion);

        base.putInt(this.resultCode);
        base.putLong(this.sessionId);
        base.put(this.flag);

        // Each variable field gets its size in size() from the calcMarshallSize call for the same
        // field.
        sg.bigo.svcapi.proto.ProtoHelper.marshall(base, this.token);
        sg.bigo.svcapi.proto.ProtoHelper.marshall(base, this.data);
        sg.bigo.svcapi.proto.ProtoHelper.marshall(base, this.deviceInfo);
        base.putInt(this.platform);
        base.putShort(this.clientType);
        base.putInt(this.netType);

        sg.bigo.svcapi.proto.ProtoHelper.marshall(base, this.language);
        sg.bigo.svcapi.proto.ProtoHelper.marshall(base, this.country);
        sg.bigo.svcapi.proto.ProtoHelper.marshall(base, this.channel);
        base.putInt(this.os);

        return base;
    }

    @Override
    public final void unmarshall(ByteBuffer base) throws InvalidProtocolData {
        throw new UnsupportedOperationException();
    }

    @Override
    public final int uri() {
        return 512409;
    }
}
