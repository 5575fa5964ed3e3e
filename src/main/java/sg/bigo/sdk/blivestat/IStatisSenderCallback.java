package sg.bigo.sdk.blivestat;

import android.util.Pair;

import java.util.List;

/**
 * Told of each send of a batch: the (eventId, createTime) pairs it carries.
 */
public interface IStatisSenderCallback {
    void onStartSendEvent(int type, List<Pair<String, Long>> list);

    void onEventSendSuccess(int type, List<Pair<String, Long>> list, int code, int costMs, int sendType);

    void onEventSendFailed(int type, List<Pair<String, Long>> list);
}
