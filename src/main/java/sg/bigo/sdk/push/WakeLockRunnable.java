/*
 * Runs a wrapped task and then releases the wake lock that postWithWakeLock acquired, whether the
 * task returned or threw. An Exception from the task is logged and reported through PushManager2
 * instead of propagating.
 */
package sg.bigo.sdk.push;

import android.os.PowerManager;

final class WakeLockRunnable implements Runnable {

    final Runnable task;

    final PowerManager.WakeLock wakeLock;

    WakeLockRunnable(Runnable runnable, PowerManager.WakeLock wakeLock) {
        this.task = runnable;
        this.wakeLock = wakeLock;
    }

    @Override
    public final void run() {
        try {
            this.task.run();
        } catch (Exception e) {
            PushManager2.logFailure("bigo-push", "ensure run task error");
            PushManager2.reportError(2, "ensure run task error，" + e);
        } finally {
            // isHeld is false once the 30 s timeout has already released the lock, in which case
            // release is skipped.
            if (this.wakeLock.isHeld()) {
                this.wakeLock.release();
            }
        }
    }

}
