/*
 * Entry point of boot monitoring. It holds the configured app start time and matchers, owns the
 * current BootStat that every tracker writes to, and on start installs a looper message logger and
 * the activity lifecycle tracker. Static fields carry match state, the matched activity and the
 * logging flag between trackers. reportBootStat hands a finished stat to APM's collector.
 */
package sg.bigo.apm.plugins.boot;

import android.content.Context;
import android.os.Build;
import android.os.Looper;

import java.util.List;

import sg.bigo.apm.APM;
import sg.bigo.apm.base.MonitorPlugin;
import sg.bigo.apm.core.ActivityLifecycleListener;
import sg.bigo.apm.core.AppUtils;

public abstract class BootMonitorPlugin extends MonitorPlugin {

    /**
     * APP拉起结束事件回调
     */
    public interface BootCallback {}

    private final BootConfig config;
    /**
     * Replaced after each report, so trackers always reach it through the owner rather than
     * keeping a reference.
     */
    BootStat bootStat = new BootStat();
    final List<BootTargetMatcher> matchers;
    final long startTime;
    static boolean activityMatched;
    static String activityName;
    static BootCallback listener;
    static boolean loggingRemoved;
    private ActivityLifecycleListener activityCallbacks = new ActivityLifecycleTracker(this);

    public BootMonitorPlugin(BootConfig config) {
        this.config = config;
        this.startTime = this.config.getAppStartTime();
        this.matchers = this.config.getPaths();
    }

    @Override
    public final boolean start(Context context) {
        // Returns false below API 16, after a boot has completed, or when the config disables boot
        // monitoring. The logger goes on the calling thread's Looper, so start must run on a
        // thread that has one.
        if (Build.VERSION.SDK_INT < 16) {
            return false;
        } else if (BootStat.sBootCompleted) {
            return false;
        } else if (this.config.isAppBootEnabled()) {
            Looper.myLooper().setMessageLogging(new LooperMessageLogger(this));
            AppUtils.registerLifecycleCallbacks(this.activityCallbacks);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final void stop() {
    }

    static void reportBootStat(BootMonitorPlugin plugin, BootStat bootStat) {
        APM.requireInstance().getCollector().dispatch(plugin, bootStat);
    }


}
