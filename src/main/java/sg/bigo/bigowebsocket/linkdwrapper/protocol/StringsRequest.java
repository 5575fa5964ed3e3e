/*
 * Send-only message with uri 512921 whose body is four strings, account, password, token and
 * deviceId, written through ProtoHelper in that order. unmarshall throws, seq is always 0 and
 * setSeq ignores its argument.
 */
package sg.bigo.bigowebsocket.linkdwrapper.protocol;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.IProtocol;

public final class StringsRequest implements IProtocol {
    public String account;
    public String password;
    public String token;
    public String deviceId;

    @Override
    public final int seq() {
        return 0;
    }

    @Override
    public final void setSeq(int _seq) {
    }

    @Override
    public final int size() {
        // Adds the calcMarshallSize of each string in the order marshall writes them, so the total
        // matches the bytes marshall adds; the message has no fixed-size fields.
        int length = sg.bigo.svcapi.proto.ProtoHelper.calcMarshallSize(this.account);
        length += sg.bigo.svcapi.proto.ProtoHelper.calcMarshallSize(this.password);
        length += sg.bigo.svcapi.proto.ProtoHelper.calcMarshallSize(this.token);

        length += sg.bigo.svcapi.proto.ProtoHelper.calcMarshallSize(this.deviceId);

        return length;
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer base) {
        sg.bigo.svcapi.proto.ProtoHelper.marshall(base, this.account);
        sg.bigo.svcapi.proto.ProtoHelper.marshall(base, this.password);
        sg.bigo.svcapi.proto.ProtoHelper.marshall(base, this.token);

        sg.bigo.svcapi.proto.ProtoHelper.marshall(base, this.deviceId);

        return base;
    }

    @Override
    public final void unmarshall(ByteBuffer base) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final int uri() {
        return 512921;
    }
}
