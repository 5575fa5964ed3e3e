package sg.bigo.sdk.blivestat.utils;

import android.util.SparseIntArray;

import java.util.UUID;

/**
 * The session of the app's use: a new id at each start (generateSession), with a sequence of
 * events per report type that begins again with each session. exit ends the session.
 */
public final class SessionUtils {
    private static String sessionId = "";
    private static final SparseIntArray eventSeqs = new SparseIntArray();

    private SessionUtils() {
    }

    public static synchronized void generateSession() {
        sessionId = UUID.randomUUID().toString().replace("-", "");
        eventSeqs.clear();
    }

    public static synchronized void exit() {
        sessionId = "";
        eventSeqs.clear();
    }

    public static synchronized String getSessionId() {
        return sessionId;
    }

    /**
     * The next sequence number of the type in this session, starting at 1.
     */
    public static synchronized int incAndGetEventSeq(int type) {
        int seq = eventSeqs.get(type) + 1;
        eventSeqs.put(type, seq);
        return seq;
    }
}
