/*
 * Block detector, built with a 1500 ms threshold, that groups samples by stack key and reports one
 * stat per key. The initial delay and sample interval are both 80% of the threshold and the window
 * equals it, so 1500 gives 1200. processBlocks dumps one trace per key and removes those reported
 * first samples from the batch.
 */
package sg.bigo.apm.plugins.uiblock;

import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class DedupBlockCollector extends BlockDetector {
    private final Map<String, BlockStat> statsByTag = new HashMap<>();

    public DedupBlockCollector(Looper looper, BlockConfig blockConfig) {
        super(looper, blockConfig, 1500);
    }

    @Override
    protected final int getInitialDelay() {
        return (int) (((float) getThreshold()) * 0.8f);
    }

    @Override
    protected final int getSampleInterval() {
        return getInitialDelay();
    }

    @Override
    protected final int getWindowSize() {
        return getThreshold();
    }

    @Override
    protected final void processBlocks(ArrayList<BlockStat> totals) {
        long j = 0;
        switch (totals.size()) {
            case 0:
                return;
            // A lone sample is credited with exactly the threshold as its block time, dumped and
            // removed.
            case 1:
                BlockStat blockStat = totals.get(0);
                blockStat.blockTime = (long) getThreshold();
                dumpTrace(blockStat);
                totals.remove(blockStat);
                return;
            default:
                this.statsByTag.clear();
                Iterator<BlockStat> it = totals.iterator();
                while (it.hasNext()) {
                    BlockStat blockStat2 = it.next();
                    StackTraceElement[] stackTraceElementArr = blockStat2.stackTraceElements;
                    blockStat2.blockTime = blockStat2.recordTime - j;
                    String stackKey = getStackKey(stackTraceElementArr);
                    BlockStat blockStat3 = this.statsByTag.get(stackKey);
                    if (blockStat3 == null) {
                        // The first sample of a key is taken to start one initial delay before it,
                        // so its block time equals that delay.
                        j = blockStat2.recordTime - ((long) getInitialDelay());
                        blockStat2.blockTime = blockStat2.recordTime - j;
                        this.statsByTag.put(stackKey, blockStat2);
                        // Each key's first sample leaves the batch here; later samples of the same
                        // key stay in it.
                        it.remove();
                    } else {
                        // For a later sample of a known key, the block time runs from the first
                        // sample's start: with the first at 5000, this one at 6200 and a delay of
                        // 1200, the start is 3800 and the time is 2400.
                        long start = blockStat3.recordTime - ((long) getInitialDelay());
                        blockStat2.blockTime = blockStat2.recordTime - start;
                        // The first sample takes the latest duration and ANR flag, so the dumped
                        // stat reflects the longest span seen.
                        blockStat3.blockTime = blockStat2.blockTime;
                        blockStat3.isANR = blockStat2.isANR;
                    }
                }
                // Dumping happens after the loop, so each key is dumped once with its final
                // duration.
                for (BlockStat dumpTrace : this.statsByTag.values()) {
                    dumpTrace(dumpTrace);
                }
                return;
        }
    }
}
