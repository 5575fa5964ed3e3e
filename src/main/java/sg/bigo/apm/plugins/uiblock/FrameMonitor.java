/*
 * Drives a block detector from Choreographer frame callbacks. start marks the monitor running,
 * gets the Choreographer for the calling thread and posts a tick callback, which re-posts itself
 * while running. Getting the instance throws when the thread has no Looper; then the monitor stays
 * marked running but posts nothing.
 */
package sg.bigo.apm.plugins.uiblock;

import android.util.Log;
import android.view.Choreographer;

public final class FrameMonitor {
    BlockDetector collector;
    Choreographer choreographer;
    boolean running = false;
    private FrameTickCallback callback;

    public FrameMonitor(BlockDetector blockCollector) {
        this.collector = blockCollector;
    }

    public final void start() {
        // The running flag turns repeated start calls into no-ops until stop.
        if (!this.running) {
            this.running = true;
            try {
                this.choreographer = Choreographer.getInstance();
            } catch (Throwable e) {
                Log.e("BlockCollector", "Choreographer instance created failed : " + e.getMessage());
                this.choreographer = null;
            }
            if (this.choreographer != null) {
                this.callback = new FrameTickCallback(this);
                this.choreographer.postFrameCallback(this.callback);
            }
        }
    }

    /**
     * Removes the posted frame callback so the chain ends at once.
     */
    public final void stop() {
        // Clearing the flag first also keeps a tick that is already executing from posting again.
        this.running = false;
        if (this.choreographer != null && this.callback != null) {
            this.choreographer.removeFrameCallback(this.callback);
            this.callback = null;
        }
    }
}
