/*
 * Records each activity lifecycle step into the owner's current BootStat as a page trail and
 * decides when the boot ends. While no target has matched, each created activity is offered to
 * every matcher in the owner's list. A full match records t0 and the end point, hooks a pre-draw
 * listener that records t1, and adds a 1x1 BootTagView whose first draw records t2 and reports the
 * stat. A count match on a FragmentActivity hands matching over to a FragmentLifecycleTracker
 * instead. Going to background before completion ends the boot with the enter-background end type
 * and reports it. State is shared through static flags on BootStat and BootMonitorPlugin.
 */
package sg.bigo.apm.plugins.boot;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import sg.bigo.apm.core.ActivityLifecycleListener;

class ActivityLifecycleTracker extends ActivityLifecycleListener {

    final BootMonitorPlugin owner;

    /**
     * Ensures that only the first created activity is stored as firstActivity; BootStat.toMap
     * reports is_bg as true when firstActivity is still null.
     */
    boolean firstActivityRecorded = false;

    /**
     * ORed over every matcher and every created activity, so it stays true once any matcher has
     * accepted an activity.
     */
    boolean matched = false;

    ActivityLifecycleTracker(BootMonitorPlugin owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
        if (!BootStat.sBootCompleted) {
            // Page entries use short codes: c created, s started, r resumed, p paused, st stopped,
            // fg and bg for foreground and background.
            this.owner.bootStat.appendPage(activity.getClass().getSimpleName(), "r");
        }
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        super.onActivityStarted(activity);
        if (!BootStat.sBootCompleted) {
            this.owner.bootStat.appendPage(activity.getClass().getSimpleName(), "s");
        }
        // The first started activity clears the current looper's message logging, unless
        // LooperMessageLogger has already done so. The shared flag keeps this to one time and also
        // stops that logger's launch detection.
        if (!BootMonitorPlugin.loggingRemoved) {
            BootMonitorPlugin.loggingRemoved = true;
            Looper looper = Looper.myLooper();
            if (looper != null) {
                looper.setMessageLogging(null);
            }
        }
    }

    @Override
    protected final void onForeground() {
        if (!BootStat.sBootCompleted) {
            this.owner.bootStat.appendPage("fg", "fg");
        }
    }

    @Override
    protected final void onBackground() {
        if (!BootStat.sBootCompleted) {
            // Completion is set before reporting so that LastDrawHandler and ViewPreDrawListener
            // skip this boot and it is reported only once.
            BootStat.sBootCompleted = true;
            this.owner.bootStat.appendPage("bg", "bg");
            this.owner.bootStat.t2 = SystemClock.elapsedRealtime();
            this.owner.bootStat.endType = BootStat.END_TYPE_ENTER_BACKGROUND;
            this.owner.bootStat.appStartTime = this.owner.startTime;
            this.owner.bootStat.end();
            BootMonitorPlugin.reportBootStat(this.owner, this.owner.bootStat);
            // Later boots count as non-cold, and a fresh BootStat replaces the reported one so
            // that later appends do not touch it.
            BootStat.sIsColdBoot = false;
            owner.bootStat = new BootStat();
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        super.onActivityPaused(activity);
        if (!BootStat.sBootCompleted) {
            this.owner.bootStat.appendPage(activity.getClass().getSimpleName(), "p");
        }
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        super.onActivityStopped(activity);
        if (!BootStat.sBootCompleted) {
            this.owner.bootStat.appendPage(activity.getClass().getSimpleName(), "st");
            // If the matched target stops or is destroyed before its last draw, the boot is marked
            // complete without a report. The instance is identified by comparing toString() with
            // the value stored at match time.
            if (BootMonitorPlugin.activityMatched && activity.toString().equals(BootMonitorPlugin.activityName)) {
                BootStat.sBootCompleted = true;
            }
        }
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        super.onActivityDestroyed(activity);
        if (!BootStat.sBootCompleted && BootMonitorPlugin.activityMatched) {
            if (activity.toString().equals(BootMonitorPlugin.activityName)) {
                BootStat.sBootCompleted = true;
            }
        }
    }

    @Override
    protected final void onAppExit() {
        // Ends the boot without reporting anything.
        BootStat.sBootCompleted = true;
    }

    @Override
    protected final void onActivityCreated(Activity activity) {

        // After a target has matched, later created activities are neither recorded nor matched.
        if (BootMonitorPlugin.activityMatched) {
            return;
        }

        this.owner.bootStat.appendPage(activity.getClass().getSimpleName(), "c");
        if (!firstActivityRecorded) {
            firstActivityRecorded = true;
            this.owner.bootStat.firstActivity = activity.getClass().getSimpleName();
        }

        // Example for a matcher targeting A (required count 2): A is created first, so the count
        // becomes 1 and the matcher is not yet full. B is created next, so the count becomes 2 and
        // the matcher is fully matched, making B the end point. If the first created activity is
        // not A, the matcher fails for good.
        for (BootTargetMatcher matcher : this.owner.matchers) {
            this.matched |= matcher.matchActivity(activity.getClass());

            if (matcher.isFullyMatched()) {

                BootMonitorPlugin.activityMatched = true;
                BootMonitorPlugin.activityName = activity.toString();
                this.owner.bootStat.t0 = SystemClock.elapsedRealtime();
                this.owner.bootStat.endPoint = activity.getClass().getSimpleName();
                // If the decor is not a FrameLayout, t0 and the end point are still set, but no t1
                // or report hook is installed.
                View decor = activity.getWindow().getDecorView();
                if (decor instanceof FrameLayout) {
                    FrameLayout layout = (FrameLayout) decor;
                    layout.getViewTreeObserver().addOnPreDrawListener(new FirstDrawListener(this.owner, layout));
                    BootTagView tagView = new BootTagView(activity);
                    tagView.setLastDrawListener(new LastDrawHandler(this.owner));
                    // The tag view is added last to the decor, so it draws after the existing
                    // children; its first draw triggers LastDrawHandler.
                    layout.addView(tagView, new FrameLayout.LayoutParams(1, 1, 85));
                }

            } else if (matcher.isCountReached()) {
                // The count has been reached but the fragment part of the target has not. For
                // fragment activities, matching continues per fragment in
                // FragmentLifecycleTracker.
                if (activity instanceof FragmentActivity) {
                    ((FragmentActivity) activity).getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentLifecycleTracker(this.owner, activity), false);
                } else {

                    BootMonitorPlugin.activityMatched = true;
                    BootMonitorPlugin.activityName = activity.toString();
                    this.owner.bootStat.t0 = SystemClock.elapsedRealtime();
                    this.owner.bootStat.endPoint = activity.getClass().getSimpleName();
                    View decor = activity.getWindow().getDecorView();
                    if (decor instanceof FrameLayout) {
                        FrameLayout layout = (FrameLayout) decor;
                        layout.getViewTreeObserver().addOnPreDrawListener(new FirstDrawListener(this.owner, layout));
                        BootTagView tagView = new BootTagView(activity);
                        tagView.setLastDrawListener(new LastDrawHandler(this.owner));
                        layout.addView(tagView, new FrameLayout.LayoutParams(1, 1, 85));
                    }
                }
            }
        }

        // If no matcher accepted any created activity, the boot is marked complete right away and
        // no report comes from this tracker.
        if (!this.matched) {
            BootStat.sBootCompleted = true;
        }

    }
}
