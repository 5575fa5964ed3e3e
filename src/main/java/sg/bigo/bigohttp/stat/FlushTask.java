/*
 * Flushes the collector's pending units: it calls calculate on each one, hands a copy of the
 * collection to the listener and clears the map. HttpStatCollector posts it three minutes after a
 * batch starts, or right away when the app goes to background.
 */
package sg.bigo.bigohttp.stat;

import java.util.AbstractMap;
import java.util.ArrayList;

final class FlushTask implements Runnable {

    final HttpStatCollector collector;

    FlushTask(HttpStatCollector collector) {
        this.collector = collector;
    }

    @Override
    public final void run() {
        // Reset first so that the next AddStatTask arms a new timer.
        this.collector.flushScheduled = false;
        if (this.collector.units.size() > 0) {
            AbstractMap unitMap = this.collector.units;
            for (Object key : unitMap.keySet()) {
                HttpStatUnit httpStatUnit = this.collector.units.get((String) key);
                httpStatUnit.calculate();
            }
            if (this.collector.listener != null) {
                StatListener statListener = this.collector.listener;
                ArrayList unitList = new ArrayList(this.collector.units.values());
                statListener.onStatsReady(unitList);
            }
            this.collector.units.clear();
        }
    }
}
