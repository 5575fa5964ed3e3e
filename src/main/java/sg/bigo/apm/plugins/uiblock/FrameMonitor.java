package sg.bigo.apm.plugins.uiblock;

import android.util.Log;
import android.view.Choreographer;

public final class FrameMonitor {
    BlockDetector collector;
    Choreographer choreographer;
    boolean running = false;

    public FrameMonitor(BlockDetector blockCollector) {
        this.collector = blockCollector;
    }

    /**
     * Does nothing while already running. Choreographer.getInstance throws on a thread without a
     * Looper, and then no frame callback is posted.
     */
    public final void start() {
        if (!this.running) {
            this.running = true;
            try {
                this.choreographer = Choreographer.getInstance();
            } catch (Throwable e) {
                Log.e("BlockCollector", "Choreographer instance created failed : " + e.getMessage());
                this.choreographer = null;
            }
            if (this.choreographer != null) {
                this.choreographer.postFrameCallback(new FrameTickCallback(this));
            }
        }
    }

    /**
     * Removes no callback; the chain ends at its next tick.
     */
    public final void stop() {
        this.running = false;
    }
}
