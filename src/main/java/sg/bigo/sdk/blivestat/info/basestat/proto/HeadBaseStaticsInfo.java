package sg.bigo.sdk.blivestat.info.basestat.proto;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

/**
 * StaticsInfo with the head fields InfoFiller adds: the mobile country code, the Android SDK
 * level and the OS release, written after StaticsInfo's fields.
 */
public class HeadBaseStaticsInfo extends StaticsInfo {
    public int mcc;
    public byte sdkversion;
    public String rom;

    @Override
    public ByteBuffer marshall(ByteBuffer buffer) {
        super.marshall(buffer);
        buffer.putInt(mcc);
        buffer.put(sdkversion);
        ProtoHelper.marshall(buffer, rom);
        return buffer;
    }

    @Override
    public int size() {
        return super.size() + 4 + 1 + ProtoHelper.calcMarshallSize(rom);
    }

    @Override
    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        super.unmarshall(buffer);
        try {
            mcc = buffer.getInt();
            sdkversion = buffer.get();
            rom = ProtoHelper.unMarshallString(buffer);
        } catch (RuntimeException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
