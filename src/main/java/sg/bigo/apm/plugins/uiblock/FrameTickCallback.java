/*
 * Frame callback that starts collection whenever the detector asks for it, and while the monitor
 * runs records a frame and re-posts itself 300 ms later.
 */
package sg.bigo.apm.plugins.uiblock;

import android.view.Choreographer;

final class FrameTickCallback implements Choreographer.FrameCallback { 
    final FrameMonitor monitor;

    FrameTickCallback(FrameMonitor frameMonitor) {
        this.monitor = frameMonitor;
    }

    @Override
    public final void doFrame(long j) {
        if (this.monitor.collector.shouldCollect()) {
            this.monitor.collector.startCollect();
        }
        if (this.monitor.running) {
            this.monitor.collector.collectFrame();
            this.monitor.choreographer.postFrameCallbackDelayed(this, 300);
        }
    }
}
