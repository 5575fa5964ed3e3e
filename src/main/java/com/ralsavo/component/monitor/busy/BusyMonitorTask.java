/*
 * Delayed check posted by OkHttpMonitorListener. It reads how many calls the download client is
 * running and sets BusyMonitorCenter's appVisible input to whether that count is above two.
 */
package com.ralsavo.component.monitor.busy;

import com.ralsavo.component.http.HttpClients;

import sg.bigo.common.AppContext;
import sg.bigo.log.LogFacade;

final class BusyMonitorTask implements Runnable {
    final OkHttpMonitorListener owner;

    BusyMonitorTask(OkHttpMonitorListener okHttpMonitorListener) {
        this.owner = okHttpMonitorListener;
    }

    @Override
    public final void run() {
        // Cleared first so that an event arriving during this run can post the next check.
        this.owner.reportPending = false;
        int runningCount = HttpClients.getHttpClientDownload().dispatcher().runningCallsCount();
        BusyMonitorCenter.getInstance().setAppVisible(runningCount > 2);
        if (AppContext.isDebug()) {
            LogFacade.info("BusyMonitorCenter", "MonitorOkHttp  --> runningCount:".concat(String.valueOf(runningCount)));
        }
    }
}
