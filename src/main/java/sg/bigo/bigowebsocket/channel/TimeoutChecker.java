/*
 * Periodic pass over pending requests, rescheduled every 1000 ms on the NETWORK executor while any
 * remain. Expired requests are removed, ended with RET_RES_TIMEOUT and reported to the report
 * manager. Requests whose resend time has passed are collected and resent if the link is
 * connected.
 */
package sg.bigo.bigowebsocket.channel;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import sg.bigo.bigowebsocket.utils.BackgroundExecutor;
import sg.bigo.log.LogFacade;

final class TimeoutChecker implements Runnable {

    final RequestManager manager;

    TimeoutChecker(RequestManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        long curTS = SystemClock.elapsedRealtime();
        List<RequestTask> resendTasks = new ArrayList<>();
        Iterator<RequestTask> iterator = manager.pendingTasks.iterator();
        while (iterator.hasNext()) {
            final RequestTask task = iterator.next();
            // 超时了
            if (task.startTS + task.timeout < curTS) {
                iterator.remove();
                LogFacade.info("bigo-websocket", "checkTask send timeout");
                RequestManager.notifyTaskEnd(manager, task, RequestTask.RET_RES_TIMEOUT, null);
                manager.reportManager.onTimeout(task.seqId());

                continue;
            }
            // 判断超时重发
            if (task.nextTs < curTS || task.quickResend) {
                // nextTs moves forward one spacing per resend. With timeout 10000 and resendCount
                // 1 it goes 5000 → 10000, after which the timeout branch takes over.
                task.nextTs += task.timeout / (task.resendCount + 1);
                resendTasks.add(task);
            }
        }

        // 处理下一次检测
        if (manager.pendingTasks.isEmpty()) {
            RequestManager.stopTimeoutCheck(manager);
        } else {
            BackgroundExecutor.executeDelayed(BackgroundExecutor.TaskType.NETWORK, manager.timeoutChecker, 1000);
        }

        // 防丢包补偿机制
        LongLink longLink = manager.linkProvider.getConnection();
        // Resends wait for a connected link; while disconnected, due resends are skipped even
        // though their nextTs has already moved on.
        if (longLink != null && manager.linkProvider.isConnected()) {
            for (RequestTask task : resendTasks) {
                LogFacade.warn("bigo-websocket", "EnsureSender resend uri: " + task.reqUri() + ", seqid: " + task.seqId);
                longLink.send(task.req2Buf());
            }
        }
    }
}
