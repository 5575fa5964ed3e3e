/*
 * Records each activity lifecycle step as a short token in ActivityEventTracker.recentEvents,
 * giving a 30-entry trail such as 'fg;Home,c;Home,r;'. On a foreground transition it also sends a
 * boot event through BLiveStatisSDK. It does so only while CrashConfig.enabled is on, the reported
 * flag is clear, and this is the main process. It depends on ActivityEventTracker.init having
 * created recentEvents before registering it.
 */
package sg.bigo.crashreporter.base;

import android.app.Activity;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

import sg.bigo.common.AppInfo;
import sg.bigo.common.ProcessUtils;
import sg.bigo.crashreporter.upload.CrashConfig;
import sg.bigo.sdk.blivestat.BLiveStatisSDK;

final class ReportingCallbacks extends ForegroundMonitor {
    final Map extras;

    ReportingCallbacks() {
        this.extras = null;
    }

    @Override
    protected final void onForeground() {
        // The token is recorded on every foreground transition, even when the boot event is not
        // sent.
        ActivityEventTracker.recentEvents.add("fg;");
        if (CrashConfig.enabled && !ActivityEventTracker.reported && ProcessUtils.isMainProcess(ProcessUtils.getProcessName())) {
            // LinkedHashMap keeps the event fields in insertion order.
            LinkedHashMap linkedHashMap = new LinkedHashMap();
            linkedHashMap.put("boot_flag", "true");
            linkedHashMap.put("package_name", AppInfo.getPackageName2());
            linkedHashMap.put("version_name", AppInfo.getVersionName());
            linkedHashMap.put("xcrash", Boolean.toString(CrashConfig.xcrashEnabled));
            Map map = this.extras;
            if (map != null) {
                linkedHashMap.putAll(map);
            }
            BLiveStatisSDK.instance().reportGeneralEventDefer("050101999", linkedHashMap);
            // Set after sending, so later foreground transitions, including returns from
            // background, skip the report.
            ActivityEventTracker.reported = true;
        }
        super.onForeground();
    }

    @Override
    protected final void onBackground() {
        ActivityEventTracker.recentEvents.add("bg;");
        super.onBackground();
    }

    @Override
    protected final void onCreated(Activity activity, Bundle bundle) {
        // Each token is the activity's simple class name plus a one-letter step: c created, r
        // resumed, p paused, d destroyed.
        ActivityEventTracker.recentEvents.add(activity.getClass().getSimpleName() + ",c;");
        super.onCreated(activity, bundle);
    }

    @Override
    protected final void onResumed(Activity activity) {
        ActivityEventTracker.recentEvents.add(activity.getClass().getSimpleName() + ",r;");
        super.onResumed(activity);
    }

    @Override
    public final void onPaused(Activity activity) {
        ActivityEventTracker.recentEvents.add(activity.getClass().getSimpleName() + ",p;");
        super.onPaused(activity);
    }

    @Override
    public final void onDestroyed(Activity activity) {
        ActivityEventTracker.recentEvents.add(activity.getClass().getSimpleName() + ",d;");
        super.onDestroyed(activity);
    }
}
