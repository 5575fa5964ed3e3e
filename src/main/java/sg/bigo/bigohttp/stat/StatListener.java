/*
 * Receives each flushed batch of HttpStatUnit aggregates as a fresh list.
 */
package sg.bigo.bigohttp.stat;

import java.util.ArrayList;

public interface StatListener {

    void onStatsReady(ArrayList<HttpStatUnit> units);
}
