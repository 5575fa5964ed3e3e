/*
 * A PayloadEncoder for the pb format that covers only event batches. encodeStatics and encodeInfo
 * throw UnsupportedOperationException, and encodeEvents returns a zero-length array for any input.
 */
package sg.bigo.sdk.blivestat.info.pb;

import android.content.Context;
import android.util.Pair;

import java.util.List;
import java.util.Map;

import sg.bigo.sdk.blivestat.info.CommonEvent;
import sg.bigo.sdk.blivestat.info.basestat.proto.BaseStaticsInfo;
import sg.bigo.sdk.blivestat.info.basestat.proto.IInfo;
import sg.bigo.sdk.blivestat.info.cache.PayloadEncoder;

/**
 * 数据转二进制
 */
public final class PbInfoEncoder implements PayloadEncoder {

    public static PbInfoEncoder getInstance() {
        return null;
    }

    @Override
    public byte[] encodeStatics(BaseStaticsInfo staticsInfo) {
        // Always throws, so BaseStaticsInfo records must be routed to a different PayloadEncoder.
        throw new UnsupportedOperationException("BaseStaticsInfo not support by pb");
    }

    @Override
    public byte[] encodeInfo(IInfo iInfo) {
        throw new UnsupportedOperationException("IInfo not support by pb");
    }

    /**
     * One shared zero-length array, so encodeEvents allocates nothing per call.
     */
    private static final byte[] EMPTY = {};

    @Override
    public byte[] encodeEvents(Context context, List<CommonEvent> events, Map<String, String> extGlobalMap, List<Pair<String, Long>> serviceEvents) {
        return EMPTY;
    }
}
