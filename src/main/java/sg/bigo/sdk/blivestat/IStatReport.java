/*
 * Builds a general event: each put method returns the report so that calls chain, and a report
 * method ends the chain by sending it deferred or immediately under an event id, with optional
 * priority settings.
 */
package sg.bigo.sdk.blivestat;

import java.util.Map;

/**
 * A general event built up field by field, then reported (see GNStatReportWrapper).
 */
public interface IStatReport {
    IStatReport putData(String key, String value);

    IStatReport putData(String category, String tagLeft, String tagRight, String event);

    IStatReport putMap(Map<String, String> extMap);

    IStatReport putMessageName(String value);

    void reportDefer(String eventId);

    void reportDefer(String eventId, int priority);

    void reportDefer(String eventId, boolean highPriority);

    void reportDefer(String eventId, boolean highPriority, int priority);

    void reportImmediately(String eventId);

    void reportImmediately(String eventId, int priority);
}
