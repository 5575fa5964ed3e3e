/*
 * Ends the boot at the first pre-draw of the matched fragment's view. It sets t1 and t2, marks
 * completion with end type 1 (END_TYPE_NORMAL), rebases the times, reports, marks later boots as
 * non-cold and swaps in a fresh BootStat.
 */
package sg.bigo.apm.plugins.boot;

import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;

class ViewPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final View view;
    final BootMonitorPlugin owner;

    ViewPreDrawListener(BootMonitorPlugin owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public final boolean onPreDraw() {
        if (!BootStat.sBootCompleted) {
            this.owner.bootStat.t1 = SystemClock.elapsedRealtime();
            // Two separate clock reads, so t2 can be a millisecond later than t1.
            this.owner.bootStat.t2 = SystemClock.elapsedRealtime();
            BootStat.sBootCompleted = true;
            this.owner.bootStat.endType = 1;
            this.owner.bootStat.appStartTime = this.owner.startTime;
            this.owner.bootStat.end();
            BootMonitorPlugin.reportBootStat(this.owner, this.owner.bootStat);
            BootStat.sIsColdBoot = false;
            owner.bootStat = new BootStat();
        }

        // Removed even when the boot was completed elsewhere, so it never runs again.
        this.view.getViewTreeObserver().removeOnPreDrawListener(this);
        return true;
    }
}
