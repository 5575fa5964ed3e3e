/*
 * Singleton that gates incoming stats by foreground state and passes them to AddStatTask on the
 * stats handler. The units map, the flushScheduled flag and flushTask are package state shared
 * with AddStatTask and FlushTask; setForeground(false) forces an early flush.
 */
package sg.bigo.bigohttp.stat;

import java.util.concurrent.ConcurrentHashMap;

import sg.bigo.bigohttp.BigoLog;

public final class HttpStatCollector {

    StatListener listener;
    private boolean hasForeground;
    private boolean isForeground;

    static final class InstanceHolder {
        static HttpStatCollector instance = new HttpStatCollector();
    }

    boolean flushScheduled = false;
    Runnable flushTask = new FlushTask(this);
    ConcurrentHashMap<String, HttpStatUnit> units = new ConcurrentHashMap();

    public static HttpStatCollector getInstance() {
        return InstanceHolder.instance;
    }

    private HttpStatCollector() {

    }

    public final void setListener(StatListener statListener) {
        this.listener = statListener;
    }

    public final void addStat(HttpStat httpStat) {
        if (this.hasForeground || this.isForeground) {
            // The task reads this copy, so later changes the caller's thread makes to its own stat
            // do not reach the aggregates.
            HttpStat copy = httpStat.copy();
            HandlerHolder.getHandler().post(new AddStatTask(this, copy));
            return;
        }
        BigoLog.logDebug("HttpStatCollector", "addStat return for mForegound is false.");
    }

    public final void setForeground(boolean foreground) {
        this.isForeground = foreground;
        // Leaving foreground with pending units replaces any delayed flush with an immediate one.
        if (!foreground && this.units.size() > 0) {
            HandlerHolder.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (HttpStatCollector.this.flushScheduled) {
                        HandlerHolder.getHandler().removeCallbacks(HttpStatCollector.this.flushTask);
                    }
                    HandlerHolder.getHandler().post(HttpStatCollector.this.flushTask);
                    // Set so that an AddStatTask running before the flush does not arm a second
                    // timer.
                    HttpStatCollector.this.flushScheduled = true;
                }
            });
        }
    }


}
