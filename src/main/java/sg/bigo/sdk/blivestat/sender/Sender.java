package sg.bigo.sdk.blivestat.sender;

import android.util.Pair;

import java.util.List;

/**
 * Interface to keep generic methods for diff api senders
 */
public interface Sender {

    /**
     * Sends out all stored event
     */
    void triggerSend();

    /**
     * Call it after you store new event to sender
     */
    void reportEvent();

    /**
     * Call it after you store new info event to sender
     */
    void reportInfo();

    /**
     * EventReporter calls this with type 1 and a null infoList, so implementations must accept a
     * null list.
     */
    void reportBytes(int type, byte[] packet, int count, List<Pair<String, Long>> infoList);

    /**
     * Sets sender results listener to client
     */
    void setResultCallback(ResultCallback l);

}
