/*
 * Contract for delayed work keyed by an int id, with delays in milliseconds.
 */
package sg.bigo.bigowebsocket.workmanager;

import android.content.Context;

public interface Scheduler {
    void cancel(Context context, int i);

    void schedule(Context context, int i, long j, Work work);
}
