/*
 * Runnable that first lets the detector process a batch of block samples, which may remove entries
 * from the list, and then hands that same list to BlockDetector.notifyBlocks.
 */
package sg.bigo.apm.plugins.uiblock;

import java.util.ArrayList;

final class CollectTask implements Runnable { 
    final ArrayList blocks;
    final BlockDetector collector;

    CollectTask(BlockDetector blockCollector, ArrayList blockStats) {
        this.collector = blockCollector;
        this.blocks = blockStats;
    }

    @Override
    public final void run() {
        this.collector.processBlocks(this.blocks);
        BlockDetector.notifyBlocks(this.collector, this.blocks);
    }
}
