package sg.bigo.apm.plugins.uiblock;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * For a threshold of 1000: window 1500, sample interval 300, initial delay 600.
 */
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
        long j = 0;
        // Minimum run of identical consecutive stack keys, e.g. 1000 / 300 = 3 samples.
        int threshold = getThreshold() / getSampleInterval();
        this.merged.clear();
        String str = null;
        int i = 0;
        BlockStat blockStat = null;
        for (BlockStat blockStat2 : totals) {
            String stackKey = getStackKey(blockStat2.stackTraceElements);
            // A key change closes the previous run; a run long enough is reported through its last
            // sample.
            if (!stackKey.equals(str)) {
                if (i >= threshold && blockStat != null) {
                    blockStat.blockTime = blockStat.recordTime - j;
                    dumpTrace(blockStat);
                    this.merged.add(blockStat);
                }
                // Run start is estimated: the first run backs off two intervals, and later runs
                // back off one interval before their first sample. Example: a first sample at
                // 10600 with interval 300 gives start 10000; a last same-key sample at 11200 gives
                // blockTime 1200.
                if (j == 0) {
                    j = blockStat2.recordTime - ((long) (getSampleInterval() * 2));
                } else {
                    j = blockStat2.recordTime - ((long) getSampleInterval());
                }
                i = 1;
                str = stackKey;
            } else {
                i++;
            }
            blockStat = blockStat2;
        }
        if (i >= threshold && blockStat != null) {
            blockStat.blockTime = blockStat.recordTime - j;
            dumpTrace(blockStat);
            this.merged.add(blockStat);
        }
        // Reported stats are removed by identity, in order, because merged follows totals' order;
        // the rest of totals stays for notifyBlocks.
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
