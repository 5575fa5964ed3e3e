/*
 * Caps how many activities stay alive. While enabled, each pushed activity is appended to a list
 * of weak references. Once the list grows past a limit chosen from total device memory, the oldest
 * entry is dropped and that activity is finished. remove() drops an activity from the list and
 * disable() clears it; push and remove do nothing until enable() has been called.
 */
package com.ralsavo.component.lifecycle;

import com.ralsavo.base.BaseActivity;
import com.ralsavo.util.DeviceInfo;
import com.ralsavo.util.SLog;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;

public final class AutoReleaseActivityStack {
    private static AutoReleaseActivityStack instance;
    private final LinkedList<WeakReference<BaseActivity>> activities = new LinkedList<>();
    private int maxActivities = 20;
    private boolean enabled = false;

    public static synchronized AutoReleaseActivityStack getInstance() {
        AutoReleaseActivityStack autoReleaseActivityStack;
        synchronized (AutoReleaseActivityStack.class) {
            if (instance == null) {
                instance = new AutoReleaseActivityStack();
            }
            autoReleaseActivityStack = instance;
        }
        return autoReleaseActivityStack;
    }

    private AutoReleaseActivityStack() {
        long totalMemory = DeviceInfo.getTotalMemory();
        // Scale the number of kept activities with the device's total memory
        if (totalMemory > 0) {
            // Limits: up to 1 GiB keeps 6, up to 1.5 GiB keeps 10, up to 2 GiB keeps 20, below 3
            // GiB keeps 40, and anything larger keeps 80. For example, 2.5 GiB gives 40 and
            // exactly 3 GiB gives 80. A non-positive reading keeps the default of 20.
            if (totalMemory <= 1073741824) {
                this.maxActivities = 6;
            } else if (totalMemory <= 1610612736) {
                this.maxActivities = 10;
            } else if (totalMemory <= 2147483648L) {
                this.maxActivities = 20;
            } else if (totalMemory < 3221225472L) {
                this.maxActivities = 40;
            } else {
                this.maxActivities = 80;
            }
        }
        SLog.info("AutoReleaseActivityStack", "init totalMem=" + totalMemory + " mMaxActivity=" + this.maxActivities);
    }

    public final synchronized void push(BaseActivity baseActivity) {
        if (this.enabled) {
            this.activities.add(new WeakReference<>(baseActivity));
            SLog.info("AutoReleaseActivityStack", "add " + baseActivity + " curr size=" + this.activities.size());
            // At most one entry is evicted per push, so the list settles at maxActivities. Cleared
            // references still count toward the size until they reach the front.
            if (this.activities.size() > this.maxActivities && this.activities.size() > 1) {
                BaseActivity baseActivity2 = this.activities.remove(0).get();
                // A reference already cleared, or an activity already finishing, frees its slot
                // without a finish() call.
                if (baseActivity2 != null && !baseActivity2.isDestroyedOrFinishing()) {
                    baseActivity2.finish();
                    SLog.info("AutoReleaseActivityStack", "release ".concat(String.valueOf(baseActivity2)));
                }
            }
        }
    }

    public final synchronized void remove(BaseActivity baseActivity) {
        if (this.enabled) {
            Iterator<WeakReference<BaseActivity>> it = this.activities.iterator();
            while (it.hasNext()) {
                BaseActivity baseActivity2 = it.next().get();
                // Compares by identity and keeps iterating, so every entry for this activity is
                // removed, not only the first.
                if (baseActivity2 != null && baseActivity == baseActivity2) {
                    it.remove();
                    SLog.info("AutoReleaseActivityStack", "remove " + baseActivity + " curr size:" + this.activities.size());
                }
            }
        }
    }

    public final synchronized void enable() {
        this.enabled = true;
    }

    public final synchronized void disable() {
        this.activities.clear();
        this.enabled = false;
    }
}
