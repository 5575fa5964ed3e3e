/*
 * Records t1 on the owner's current BootStat at the decor's first pre-draw. It then removes itself
 * so that it fires once, and returns true so the frame still draws.
 */
package sg.bigo.apm.plugins.boot;

import android.os.SystemClock;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

class FirstDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final FrameLayout layout;
    final BootMonitorPlugin owner;

    FirstDrawListener(BootMonitorPlugin owner, FrameLayout layout) {
        this.owner = owner;
        this.layout = layout;
    }

    @Override
    public final boolean onPreDraw() {
        this.owner.bootStat.t1 = SystemClock.elapsedRealtime();
        this.layout.getViewTreeObserver().removeOnPreDrawListener(this);
        return true;
    }
}
