/*
 * Install report record: the StaticsInfo layout sent under StatCodes.packedBase, with countryCode
 * appended after the event map because the parent layout does not include it.
 */
package sg.bigo.sdk.blivestat.info.basestat.proto;

import java.io.Serializable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.sdk.blivestat.config2.StatCodes;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

/**
 * 安装
 */
public class BigoInstall extends StaticsInfo implements Serializable {
    @Override
    public int uri() {
        return StatCodes.packedBase;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buffer) {
        // Parent fields go first so the trailing countryCode lines up with the order unmarshall
        // reads.
        super.marshall(buffer);
        ProtoHelper.marshall(buffer, this.countryCode);
        return buffer;
    }

    @Override
    public int size() {
        // Parent size plus the appended countryCode string, matching what marshall writes.
        return super.size() + ProtoHelper.calcMarshallSize(this.countryCode);
    }

    @Override
    public String toString() {
        return " BigoInstall { : country=" + countryCode + "}" + super.toString();
    }

    @Override
    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        // The parent part handles its own underflow; this try guards only the final countryCode
        // read.
        super.unmarshall(buffer);
        try {
            this.countryCode = ProtoHelper.unMarshallString(buffer);
        } catch (BufferUnderflowException bue) {
            throw new InvalidProtocolData(bue);
        }
    }
}
