/*
 * Reports the in-memory use-time records as one immediate event with a page_list field, then
 * resets them so the same records are not sent twice.
 */
package sg.bigo.sdk.blivestat;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

final class QuitTask implements Runnable {
    final BLiveStatisSDK sdk;

    QuitTask(BLiveStatisSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public final void run() {
        // Nothing is sent while no records exist.
        if (sdk.useTimeRecords.length() > 0) {
            Map<String, String> stringStringMap = new HashMap<>();
            stringStringMap.put("page_list", sdk.useTimeRecords.toString());
            sdk.reportGeneralEventImmediately("010107001", stringStringMap);
            // Reset only after the records were turned into a string for the map.
            sdk.useTimeRecords = new JSONArray();
        }
    }
}
