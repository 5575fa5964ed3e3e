/*
 * Owns the active ProtoStatCollector and a queue of finished ones. Connection events go to the
 * background executor as notify tasks, which lock this manager and update the active collector;
 * flush and exportReports move it to the queue, and exportReports turns the queue into
 * ProtoStatReports. Reads and replacements of collector happen under the manager's lock.
 */
package sg.bigo.bigowebsocket.stat;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import sg.bigo.bigowebsocket.utils.BackgroundExecutor;
import sg.bigo.bigowebsocket.WebSocketClient;
import sg.bigo.log.LogFacade;

/**
 * ReportManager->ProtoStatCollector(统计连接层通讯Proto请求、响应和超时情况)
 */
public final class ReportManager {
    /**
     * Finished collectors awaiting export; the copy-on-write list lets exportReports snapshot it
     * while other threads add.
     */
    private CopyOnWriteArrayList<ProtoStatCollector> reports;
    ProtoStatCollector collector;
    boolean enabled;
    private WebSocketClient netMonitor;

    public ReportManager(WebSocketClient netMonitor, boolean enabled) {
        this.reports = new CopyOnWriteArrayList<>();
        this.netMonitor = netMonitor;
        this.enabled = enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Empty collectors are dropped, and collector is left null, so tasks ignore events until
     * startCollect or exportReports creates a new one.
     */
    private void moveCollectorToReports() {
        synchronized (this) {

            if (collector != null && !collector.isEmpty()) {
                this.reports.add(collector);
            }

            collector = null;
        }
    }

    /**
     * 对应Req
     */
    public final void onResponse(int uri, int resCount) {
        if (resCount == 0) {
            return;
        }

        // Skipped while disabled or disconnected, before any task is created.
        if (!enabled || !netMonitor.isConnected()) {
            return;
        }

        BackgroundExecutor.execute(BackgroundExecutor.TaskType.BACKGROUND, new ResponseNotifyTask(this, uri, resCount));
    }

    /**
     * 对应Res
     * 包收到了，超时cancle掉
     */
    public final void onError(int seq) {
        if (seq == 0) {
            return;
        }

        BackgroundExecutor.execute(BackgroundExecutor.TaskType.BACKGROUND, new SuccessNotifyTask(this, seq));
    }

    /**
     * 请求超时，记为失败
     */
    public final void onTimeout(int seq) {
        if (seq == 0) {
            return;
        }

        BackgroundExecutor.execute(BackgroundExecutor.TaskType.BACKGROUND, new FailureNotifyTask(this, seq));
    }

    /**
     * Replaces the active collector; data in the previous one is discarded, not queued.
     */
    public final void startCollect() {
        synchronized (this) {
            collector = new ProtoStatCollector();
        }
    }

    public final void flush() {
        moveCollectorToReports();
    }


    public final List<ProtoStatReport> exportReports() {
        moveCollectorToReports();

        // A new collector starts only while connected; otherwise collection stays off until
        // startCollect.
        if (netMonitor.isConnected()) {
            synchronized (this) {
                collector = new ProtoStatCollector();
            }
        }

        List<ProtoStatReport> reportList = new ArrayList();
        if (!this.reports.isEmpty()) {
            List<ProtoStatCollector> exported = new ArrayList<>(this.reports);
            for (ProtoStatCollector collector : exported) {
                ProtoStatReport report = collector.exportStats();
                LogFacade.debug("bigo-websocket", "PProtoStatReport --> " + report.toString());
                reportList.add(report);
            }

            LogFacade.info("bigo-websocket", "sending report, size:" + exported.size());
            // Removes only the exported collectors, so ones queued meanwhile wait for the next
            // call.
            this.reports.removeAll(exported);
        }

        return reportList;
    }
}
