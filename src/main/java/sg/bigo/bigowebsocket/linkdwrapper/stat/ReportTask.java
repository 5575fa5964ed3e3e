/*
 * Periodic job that hands the connection history from the ReportManager's BaseLinkdWrapper to its
 * StatListener as one batch, then schedules itself again after REPORT_PERIOD_MS, even when no
 * listener is set or nothing is sent.
 */
package sg.bigo.bigowebsocket.linkdwrapper.stat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sg.bigo.bigowebsocket.stat.ProtoStatReport;
import sg.bigo.bigowebsocket.utils.BackgroundExecutor;

final class ReportTask implements Runnable {
    final ReportManager manager;

    ReportTask(ReportManager reportManager) {
        manager = reportManager;
    }

    @Override
    public void run() {
        // 1、检查相关监听器
        if (manager.reportListener != null) {
            // 2、获得统计数据
            List<ProtoStatReport> protoStatReports = manager.statCache.getConnectionHistory();
            // 3、如果数据合法就扔回给用户自己去上报
            if (protoStatReports != null && protoStatReports.size() > 0) {
                List<Map<String, String>> stats;
                stats = new ArrayList<>();
                for (ProtoStatReport report : protoStatReports) {
                    // Reports with a null or empty protoList are left out of the batch.
                    if (!((report.protoList == null || report.protoList.size() <= 0))) {
                        stats.add(report.toMap());
                    }
                }

                // No callback when every report was filtered out.
                if (stats.size() > 0) {
                    manager.reportListener.onStatsBatch(stats);
                }
            }
        }

        // 4、完成后设置3分钟后的延迟发送
        BackgroundExecutor.executeDelayed(BackgroundExecutor.TaskType.BACKGROUND, this, ReportManager.REPORT_PERIOD_MS);
    }
}
