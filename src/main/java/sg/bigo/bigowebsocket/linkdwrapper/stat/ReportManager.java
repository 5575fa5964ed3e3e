/*
 * Runs statistics reporting for one connection: start begins coverage timing in a
 * NetCoverStatManager, schedules the periodic ReportTask and subscribes to network changes, and
 * stop undoes all three. Going to background cancels the periodic task and may push a coverage
 * snapshot first; going to foreground schedules it again. Single session results go out through
 * report.
 */
package sg.bigo.bigowebsocket.linkdwrapper.stat;

import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

import sg.bigo.bigowebsocket.linkdwrapper.BaseLinkdWrapper;
import sg.bigo.bigowebsocket.linkdwrapper.ConnectionStateTracker;
import sg.bigo.bigowebsocket.linkdwrapper.LinkdConnectionApi;
import sg.bigo.bigowebsocket.linkdwrapper.LinkdWrapper2;
import sg.bigo.bigowebsocket.linkdwrapper.NetworkListener;
import sg.bigo.bigowebsocket.utils.BackgroundExecutor;
import sg.bigo.log.LogFacade;

/**
 * 一个协议连接链路统计上报管理器。
 */
public final class ReportManager implements NetworkListener {

    /**
     * 统计数据定时上报的时间间隔。
     */
    static final long REPORT_PERIOD_MS = TimeUnit.MINUTES.toMillis(3);

    /**
     * 切到后台时上报网络覆盖统计的最小间隔。
     */
    private static final long LISTENER_INTERVAL_MS = TimeUnit.MINUTES.toMillis(1);
    private Runnable reportTask = new ReportTask(this);
    private boolean foreground;

    /**
     * elapsedRealtime of the last coverage push, seeded at construction so the first background
     * switch also waits the full interval.
     */
    private long lastReportTime;
    private NetCoverStatManager netCoverStat;
    private boolean started;

    private LinkdWrapper2 linkdWrapper;

    LinkdConnectionApi.StatListener reportListener;

    BaseLinkdWrapper statCache;


    public ReportManager(boolean foreground, ConnectionStateTracker stateTracker, BaseLinkdWrapper statCache, LinkdWrapper2 linkdWrapper) {
        this.foreground = foreground;
        this.linkdWrapper = linkdWrapper;
        this.netCoverStat = new NetCoverStatManager(stateTracker, foreground);
        this.statCache = statCache;
        this.lastReportTime = SystemClock.elapsedRealtime();
    }

    public void setReportListener(LinkdConnectionApi.StatListener listener) {
        reportListener = listener;
    }

    /**
     * Ignored until start(); only an actual change of state does anything.
     */
    public void onForegroundChanged(boolean foreground) {
        if (!started) {
            return;
        }

        if (this.foreground != foreground) {
            this.foreground = foreground;
            this.netCoverStat.setForeground(foreground);
            if (this.foreground) {
                startReporting();
            } else {
                long elapsed = SystemClock.elapsedRealtime();
                // Pushes at most once per LISTENER_INTERVAL_MS, e.g. after a push at 100000 ms the
                // next background switch pushes only at 160000 ms or later; the periodic task is
                // cancelled either way.
                if (lastReportTime + LISTENER_INTERVAL_MS <= elapsed) {
                    lastReportTime = elapsed;
                    LinkdConnectionApi.StatListener l = reportListener;
                    if (l != null) {
                        l.onStatUpdate(netCoverStat.collectStats());
                    }
                }
                stopReporting();
            }
        }
    }

    public void report(SessionStat sessionStat) {
        if (sessionStat != null && reportListener != null) {
            reportListener.onStatReport(sessionStat.toMap());
        } else {
            LogFacade.warn("bigo-websocket", "ReportManager sessionStat or reportListener is null");
        }
    }

    public void start() {
        this.started = true;
        this.netCoverStat.start();
        startReporting();

        linkdWrapper.getNetworkReceiver().addListener(this);
    }

    public void stop() {
        started = false;
        netCoverStat.stop();
        stopReporting();

        linkdWrapper.getNetworkReceiver().removeListener(this);
    }

    /**
     * Schedules a single run after REPORT_PERIOD_MS; ReportTask reschedules itself after each run,
     * and cancelling reportTask ends that cycle.
     */
    private void startReporting() {
        BackgroundExecutor.executeDelayed(BackgroundExecutor.TaskType.BACKGROUND, reportTask, REPORT_PERIOD_MS);
    }

    private void stopReporting() {
        BackgroundExecutor.cancel(BackgroundExecutor.TaskType.BACKGROUND, reportTask);
    }

    @Override
    public void onNetworkChanged(boolean connected) {
        // Coverage timing restarts when the network returns and stops when it drops or the manager
        // is stopped; NetCoverStatManager only logs a warning for a repeated start or stop.
        if(connected && started){
            netCoverStat.start();
        }else{
            netCoverStat.stop();
        }
    }
}
