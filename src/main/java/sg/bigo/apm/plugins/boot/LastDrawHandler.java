/*
 * On the tag view's first draw, if the boot is not complete, records t2, marks completion with the
 * normal end type and rebases the times via end(). It then reports, marks later boots as non-cold
 * and swaps in a fresh BootStat.
 */
package sg.bigo.apm.plugins.boot;

import android.os.SystemClock;

class LastDrawHandler implements BootTagView.LastDrawListener {

    final BootMonitorPlugin owner;

    LastDrawHandler(BootMonitorPlugin owner) {
        this.owner = owner;
    }

    @Override
    public final void onLastDraw() {
        if (!BootStat.sBootCompleted) {
            this.owner.bootStat.t2 = SystemClock.elapsedRealtime();
            // Set before reporting so that the background path cannot report the same boot again.
            BootStat.sBootCompleted = true;
            this.owner.bootStat.endType = BootStat.END_TYPE_NORMAL;
            this.owner.bootStat.appStartTime = this.owner.startTime;
            this.owner.bootStat.end();
            BootMonitorPlugin.reportBootStat(this.owner, this.owner.bootStat);
            BootStat.sIsColdBoot = false;
            owner.bootStat = new BootStat();
        }
    }
}
