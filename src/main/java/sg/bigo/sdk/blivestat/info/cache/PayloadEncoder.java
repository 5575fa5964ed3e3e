/*
 * Contract for turning event batches with their extras and string-long pairs, base statistics, and
 * generic protocol infos into byte arrays for upload. EMPTY is a shared zero-length result.
 */
package sg.bigo.sdk.blivestat.info.cache;

import android.content.Context;
import android.util.Pair;

import java.util.List;
import java.util.Map;

import sg.bigo.sdk.blivestat.info.CommonEvent;
import sg.bigo.sdk.blivestat.info.basestat.proto.BaseStaticsInfo;
import sg.bigo.sdk.blivestat.info.basestat.proto.IInfo;

public interface PayloadEncoder {
    byte[] EMPTY = new byte[0];

    byte[] encodeEvents(Context context, List<CommonEvent> events, Map<String, String> extras, List<Pair<String, Long>> pairs);

    byte[] encodeStatics(BaseStaticsInfo info);

    byte[] encodeInfo(IInfo p);
}
