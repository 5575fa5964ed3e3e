/*
 * Timer task that drives a package's retry cycle. Each run either asks the package to request its
 * missing slices and reschedules itself after the package's timeout, or, once retries are used up,
 * cancels the timer and reports a timeout to the package's callback.
 */
package sg.bigo.sdk.push.downstream;

import android.util.Log;

import sg.bigo.sdk.push.PushManager2;
import sg.bigo.sdk.push.util.TaskExecutor;

final class CheckCompleteTask implements Runnable {

    private static final String TAG = "bigo-push";

    final DownstreamPackage pkg;

    CheckCompleteTask(DownstreamPackage pkg) {
        this.pkg = pkg;
    }

    @Override
    public final void run() {
        // Locks the same monitor as the package's synchronized methods, so a check cannot
        // interleave with an arriving slice being recorded.
        synchronized (pkg) {
            // Tested before the increment. With maxRetries 2, the first two runs see counts 0 and
            // 1 and retry, and the third run times out.
            final boolean shouldRetry = pkg.retryCount < pkg.maxRetries;
            pkg.retryCount++;
            if (shouldRetry) {
                try {
                    boolean needRetry = pkg.requestMissingSlices();
                    if (needRetry) {
                        // Reschedules only while slices are still missing. requestMissingSlices
                        // returns false after it has completed the package itself.
                        pkg.timeoutFuture = TaskExecutor.schedule(this, pkg.timeoutMillis);
                    }
                } catch (Throwable e) {
                    // A failure is logged, and no further check is scheduled from this run.
                    PushManager2.logError(TAG, "check package complete task error. " + e);
                }
            } else {
                pkg.cancelTimeout();
                pkg.callback.onPackageTimeout(pkg.tag);
            }
            Log.d(TAG, "[receive] >> PushDownstreamPackage#mCheckPackageCompleteTask. retryTime=" + pkg.retryCount + ", retry=" + shouldRetry);
        }
    }

}
