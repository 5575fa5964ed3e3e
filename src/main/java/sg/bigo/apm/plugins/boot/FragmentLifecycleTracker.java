/*
 * Registered on a FragmentActivity whose matcher has reached its count. Until the boot completes,
 * it appends fragment steps (a, c, r, p, st) to the page trail. Each fragment view creation is
 * offered to every matcher. A full match sets t0 and the end point, puts a ViewPreDrawListener on
 * that fragment's view to record t1 and t2 and report, and unregisters this tracker.
 */
package sg.bigo.apm.plugins.boot;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

class FragmentLifecycleTracker extends FragmentManager.FragmentLifecycleCallbacks {

    /**
     * Kept so the tracker can unregister itself; the tracker is registered only for
     * FragmentActivity instances.
     */
    final Activity activity;
    final BootMonitorPlugin owner;

    FragmentLifecycleTracker(BootMonitorPlugin owner, Activity activity) {
        super();
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public final void onFragmentResumed(FragmentManager fm, Fragment f) {
        if (!BootStat.sBootCompleted) {
            this.owner.bootStat.appendPage(f.getClass().getSimpleName(), "r");
        }
    }

    @Override
    public final void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
        if (!BootStat.sBootCompleted) {
            this.owner.bootStat.appendPage(f.getClass().getSimpleName(), "c");
        }
    }

    @Override
    public final void onFragmentPaused(FragmentManager fm, Fragment f) {
        if (!BootStat.sBootCompleted) {
            this.owner.bootStat.appendPage(f.getClass().getSimpleName(), "p");
        }
    }

    @Override
    public final void onFragmentStopped(FragmentManager fm, Fragment f) {
        if (!BootStat.sBootCompleted) {
            this.owner.bootStat.appendPage(f.getClass().getSimpleName(), "st");
        }
    }

    @Override
    public final void onFragmentAttached(FragmentManager fm, Fragment f, Context context) {
        if (!BootStat.sBootCompleted) {
            this.owner.bootStat.appendPage(f.getClass().getSimpleName(), "a");
        }
    }

    @Override
    public final void onFragmentViewCreated(FragmentManager fm, Fragment fragment, View view, Bundle savedInstanceState) {
        // This path does not set activityName.
        if (BootMonitorPlugin.activityMatched) {
            return;
        }
        for (BootTargetMatcher matcher : this.owner.matchers) {
            // Only matchers whose count equals the required count record the fragment; the others
            // ignore it.
            matcher.matchFragment(fragment.getClass());
            if (matcher.isFullyMatched()) {
                BootMonitorPlugin.activityMatched = true;
                this.owner.bootStat.t0 = SystemClock.elapsedRealtime();
                this.owner.bootStat.endPoint = fragment.getClass().getSimpleName();
                // Here the boot ends at the fragment view's first pre-draw rather than through a
                // tag view, so t1 and t2 are nearly equal.
                view.getViewTreeObserver().addOnPreDrawListener(new ViewPreDrawListener(this.owner, view));
                ((FragmentActivity) this.activity).getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(this);
            }
        }
    }
}
