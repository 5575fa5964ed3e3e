/*
 * Block detector, built with a 1000 ms threshold, that reports only runs of consecutive samples
 * sharing a stack key. Its timings follow from the threshold: the window is 1.5 times it, the
 * sample interval is 20% of the window, and the initial delay is two intervals. For 1000 that
 * gives a window of 1500, an interval of 300 and a delay of 600. processBlocks dumps a trace for
 * each long enough run and removes those reported stats from the batch.
 */
package sg.bigo.apm.plugins.uiblock;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ConsecutiveBlockCollector extends BlockDetector {
    private final List<BlockStat> merged = new ArrayList<>();

    public ConsecutiveBlockCollector(Looper looper, BlockConfig blockConfig) {
        super(looper, blockConfig, 1000);
    }

    @Override
    protected final int getWindowSize() {
        return (int) (((float) getThreshold()) * 1.5f);
    }

    @Override
    protected final int getSampleInterval() {
        return (int) (((float) getWindowSize()) * 0.2f);
    }

    @Override
    protected final int getInitialDelay() {
        return getSampleInterval() * 2;
    }

    @Override
    protected final void processBlocks(ArrayList<BlockStat> totals) {
        long runStart = 0;
        // This threshold is a sample count: 1000 / 300 = 3, so a run needs at least three
        // identical keys in a row.
        int threshold = getThreshold() / getSampleInterval();
        this.merged.clear();
        String runKey = null;
        int runLength = 0;
        BlockStat lastStat = null;
        for (BlockStat stat : totals) {
            String stackKey = getStackKey(stat.stackTraceElements);
            if (!stackKey.equals(runKey)) {
                if (runLength >= threshold && lastStat != null) {
                    // The last stat of a run carries its duration; samples at 600, 900 and 1200
                    // with a run start of 0 give 1200.
                    lastStat.blockTime = lastStat.recordTime - runStart;
                    dumpTrace(lastStat);
                    this.merged.add(lastStat);
                }
                // The first run is taken to start two intervals (the initial delay) before its
                // first sample, and later runs one interval before theirs.
                if (runStart == 0) {
                    runStart = stat.recordTime - ((long) (getSampleInterval() * 2));
                } else {
                    runStart = stat.recordTime - ((long) getSampleInterval());
                }
                runLength = 1;
                runKey = stackKey;
            } else {
                runLength++;
            }
            lastStat = stat;
        }
        // The final run has no following key change to close it, so it is checked here.
        if (runLength >= threshold && lastStat != null) {
            lastStat.blockTime = lastStat.recordTime - runStart;
            dumpTrace(lastStat);
            this.merged.add(lastStat);
        }
        // merged is in batch order, so one pass removes the reported stats from totals by
        // identity, leaving only unreported samples.
        if (!this.merged.isEmpty()) {
            Iterator<BlockStat> it = totals.iterator();
            while (it.hasNext()) {
                if (it.next() == this.merged.get(0)) {
                    it.remove();
                    this.merged.remove(0);
                    if (this.merged.isEmpty()) {
                        break;
                    }
                }
            }
        }
    }
}
