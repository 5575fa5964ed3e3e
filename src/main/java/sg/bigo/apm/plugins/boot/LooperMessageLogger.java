/*
 * Installed by start as the looper's Printer. Each dispatch log line is logged and appended to the
 * current BootStat's message trail. The first ActivityThread line containing ">>" decides the boot
 * type. On API 27 or lower, lines containing ": 140" or ": 118" are skipped. Lines containing ":
 * 100" (API 27 or lower) or ": 159" (above 27) mark a cold boot from an Activity, and any other
 * line marks a non-cold boot. The logger then removes itself.
 */
package sg.bigo.apm.plugins.boot;

import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Printer;

import sg.bigo.common.ProcessUtils;

/**
 * 通过主线程Looper的消息日志判断本次启动是否由Activity拉起，判断完成后移除日志。
 */
class LooperMessageLogger implements Printer {

    final BootMonitorPlugin owner;

    LooperMessageLogger(BootMonitorPlugin owner) {
        this.owner = owner;
    }

    @Override
    public final void println(String msg) {
        Log.i("BootMonitor", "process:" + ProcessUtils.getProcessName() + ",msg:" + msg);
        this.owner.bootStat.appendMessage(msg);
        if (!BootMonitorPlugin.loggingRemoved && !TextUtils.isEmpty(msg) && msg.contains("android.app.ActivityThread") && msg.contains(">>")) {
            if (Build.VERSION.SDK_INT <= 27 && (msg.contains(": 140") || msg.contains(": 118"))) {
                return;
            }
            if ((Build.VERSION.SDK_INT <= 27 && msg.contains(": 100")) || (Build.VERSION.SDK_INT > 27 && msg.contains(": 159"))) {
                Log.i("BootMonitor", "boot from Activity");
                BootStat.sIsColdBoot = true;
                BootStat.isLaunchedFromActivity = true;
            } else {
                Log.i("BootMonitor", "boot from others");
                BootStat.sIsColdBoot = false;
                BootStat.isLaunchedFromActivity = false;
            }

            if (BootMonitorPlugin.listener != null) {
                BootMonitorPlugin.BootCallback bootCallback = BootMonitorPlugin.listener;
                boolean isColdBoot = BootStat.sIsColdBoot;
            }

            // The flag is shared with ActivityLifecycleTracker, which also clears logging on the
            // first activity start. If that happens first, this detection never runs and
            // sIsColdBoot keeps its prior value.
            BootMonitorPlugin.loggingRemoved = true;
            Looper.myLooper().setMessageLogging(null);
        }
    }
}
