/*
 * Receives an asynchronous trace dump for one block stat and reports the stat either way. An empty
 * trace sets dump tag 2 and reports the stat without a trace. Otherwise the formatted trace, tag 1
 * and the dump duration are set first.
 */
package sg.bigo.apm.plugins.uiblock;

import android.os.SystemClock;
import android.text.TextUtils;

import sg.bigo.apm.core.TraceFormatter;

final class TraceDumpCallback implements xcrash.TraceDumper.Callback { 
    final long startTime;
    final TraceDumpTask task;

    TraceDumpCallback(TraceDumpTask traceDumpTask, long startedAt) {
        this.task = traceDumpTask;
        this.startTime = startedAt;
    }

    @Override
    public final void onTraceDumped(String trace) {
        if (TextUtils.isEmpty(trace)) {
            this.task.stat.blockDumpTAG = 2;
            BlockDetector.reportBlock(this.task.stat);
            return;
        }
        this.task.stat.trace = TraceFormatter.format(trace);
        this.task.stat.blockDumpTAG = 1;
        // Both timestamps come from elapsedRealtime, taken when the dump task started and when the
        // trace arrived.
        this.task.stat.traceTime = SystemClock.elapsedRealtime() - this.startTime;
        BlockDetector.reportBlock(this.task.stat);
    }
}
