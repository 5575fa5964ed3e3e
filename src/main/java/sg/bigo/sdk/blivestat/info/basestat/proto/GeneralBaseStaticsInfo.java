package sg.bigo.sdk.blivestat.info.basestat.proto;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import sg.bigo.sdk.blivestat.log.BLiveStatLog;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 * A base event that another SDK (nerv) has already encoded: the body is read into the fields, so
 * reportBaseEvent fills the common ones again, and it goes out under the uri it was made for.
 */
public class GeneralBaseStaticsInfo extends BaseStaticsInfo {
    private final int uri;

    public GeneralBaseStaticsInfo(byte[] data, int uri) {
        this.uri = uri;
        if (data == null) {
            return;
        }
        try {
            unmarshall(ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN));
        } catch (InvalidProtocolData e) {
            BLiveStatLog.warn("BLiveStatisSDK", "GeneralBaseStaticsInfo: bad body for uri " + uri + ": " + e);
        }
    }

    @Override
    public int uri() {
        return uri;
    }
}
