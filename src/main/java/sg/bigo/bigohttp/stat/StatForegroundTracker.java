/*
 * Forwards the foreground and background transitions that ForegroundTracker detects to the
 * HttpStatCollector singleton.
 */
package sg.bigo.bigohttp.stat;

public final class StatForegroundTracker extends ForegroundTracker {
    protected final void onBackground() {
        HttpStatManager.getInstance();
        HttpStatCollector.getInstance().setForeground(false);
    }

    protected final void onForeground() {
        HttpStatManager.getInstance();
        HttpStatCollector.getInstance().setForeground(true);
    }
}
