package sg.bigo.sdk.blivestat;

import java.util.List;
import java.util.Map;

/**
 * Told of each general event the app reports (immediately is false for deferred ones).
 */
public interface IReportCallback {
    void onReportEvent(String eventId, Map<String, String> events, int priority, boolean immediately);

    void onReportEventList(String eventId, List<Map<String, String>> events, int priority, boolean immediately);
}
