/*
 * Declares five callbacks: the start, end and failure of a call, the start of a request, and
 * response progress, each keyed by long ids or counts.
 */
package sg.bigo.nerv;

import javax.annotation.Nonnull;

public abstract class NervEventListener {
    public abstract void callStart(long call_id,
                                   @Nonnull String local_ip);

    public abstract void callEnd(long call_id);

    public abstract void callFailed(long call_id,
                                    @Nonnull String errmsg);

    /**
     * The ip here is passed as a long, not as a string.
     */
    public abstract void requestStart(long req_id,
                                      long ip,
                                      long log_id);

    public abstract void responseRunning(long count,
                                         long start_time,
                                         long last_running_time);


}
