/*
 * Builds the two per-event parameters, session_seq and __bg__. An event id gets a fresh sequence
 * number from SessionUtils only when it is in the fixed set or in the set registered for the
 * current report interval; other ids get "0", and an empty id always gets a number. __bg__ is "0"
 * when StatisGlobalConfig marks this the main process and "1" otherwise.
 */
package sg.bigo.sdk.blivestat.info;

import android.text.TextUtils;
import android.util.SparseArray;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import sg.bigo.sdk.blivestat.config.StatisGlobalConfig;
import sg.bigo.sdk.blivestat.config2.ReportInterval;
import sg.bigo.sdk.blivestat.utils.SessionUtils;

public final class EventParams {
    /**
     * Despite the set's name, ids in it always receive an incremented sequence in buildParams.
     */
    private static Set<String> noSeqEvents = new HashSet<>();

    /**
     * Keyed by report interval: 48 maps to an empty set, so only the fixed ids are numbered under
     * it, while 60 adds two more ids.
     */
    private static SparseArray<Set<String>> seqEventsByType = new SparseArray<>();

    static {
        noSeqEvents.add("010106001");
        noSeqEvents.add("050101045");
        noSeqEvents.add("010101001");
        noSeqEvents.add("010105002");
        noSeqEvents.add("050101030");
        noSeqEvents.add("011701001");
        noSeqEvents.add("050101019");
        noSeqEvents.add("0501041");
        noSeqEvents.add("010103001");
        noSeqEvents.add("010107001");

        seqEventsByType.put(48, new HashSet<String>());
        Set<String> mainSet = new HashSet<>();
        seqEventsByType.put(60, mainSet);
        mainSet.add("0103002");
        mainSet.add("020202002");
    }

    /**
     * 生成session_seq和__bg__参数
     */
    public static Map<String, String> buildParams(int type, String eventId) {
        Map<String, String> params = new HashMap<>();
        String sessionSeq = "0";
        if (!TextUtils.isEmpty(eventId)) {
            int reportInterval = ReportInterval.getInterval();
            // An interval with no entry gives null from SparseArray.get, which the null check
            // treats as an empty set. Example: "0103002" is numbered under interval 60 but gets
            // "0" under 48.
            if (noSeqEvents.contains(eventId)
                    || (seqEventsByType.get(reportInterval) != null && seqEventsByType.get(reportInterval).contains(eventId))) {
                sessionSeq = String.valueOf(SessionUtils.incAndGetEventSeq(type));
            }
        } else {
            // 走到这里说明业务设置的logextra是空的
            sessionSeq = String.valueOf(SessionUtils.incAndGetEventSeq(type));
        }
        params.put("session_seq", sessionSeq);
        // isEnabled stays false until StatisGlobalConfig.init runs, so params built before that
        // are marked 1.
        params.put("__bg__", String.valueOf(StatisGlobalConfig.isEnabled() ? 0 : 1));
        return params;
    }
}
