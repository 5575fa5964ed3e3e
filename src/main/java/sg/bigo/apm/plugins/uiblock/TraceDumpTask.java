/*
 * Runnable that notes the start time on the elapsed-realtime clock and starts an xCrash trace
 * dump, passing a callback that later completes and reports this task's block stat.
 */
package sg.bigo.apm.plugins.uiblock;

import android.os.SystemClock;

final class TraceDumpTask implements Runnable { 
    final BlockDetector collector;
    final BlockStat stat;

    TraceDumpTask(BlockDetector blockCollector, BlockStat blockStat) {
        this.collector = blockCollector;
        this.stat = blockStat;
    }

    @Override
    public final void run() {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        xcrash.TraceDumper.dumpTrace(new TraceDumpCallback(this, elapsedRealtime));
    }
}
