/*
 * Receiver for native task events keyed by sequence number; NervController registers its own
 * subclass to forward progress, completion and errors to request callbacks.
 */
package sg.bigo.nerv;

import java.util.HashMap;

import javax.annotation.Nonnull;

public abstract class TaskListener {
    public abstract void OnStart(int seqId);

    public abstract void OnProgress(int seqId, byte process, long sendBytes, long totalBytes);

    public abstract void OnCompleted(int seqId);

    public abstract void OnError(int seqId, int errorCode);

    public abstract void OnStatistics(int seqId, @Nonnull HashMap<Integer, String> snap);
}
