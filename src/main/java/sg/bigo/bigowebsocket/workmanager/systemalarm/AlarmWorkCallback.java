/*
 * Completion hook for one alarm-triggered work: it releases the wake lock held for its id and
 * detaches itself from the work.
 */
package sg.bigo.bigowebsocket.workmanager.systemalarm;

import sg.bigo.bigowebsocket.workmanager.Work;
import sg.bigo.log.LogFacade;

final class AlarmWorkCallback implements Work.Callback {
    final BigoWorkAlarmService service;
    final int workId;
    final Work work;

    AlarmWorkCallback(BigoWorkAlarmService bigoWorkAlarmService, int i, Work work) {
        this.service = bigoWorkAlarmService;
        this.workId = i;
        this.work = work;
    }

    @Override // sg.bigo.bigowebsocket.workmanager.Work.Callback
    public final void onComplete() {
        // The service stored this lock under the same id. A missing entry is skipped, and clearing
        // the callback drops this reference from the work.
        SafeWakeLock remove = BigoWorkAlarmService.runningWorks.remove(Integer.valueOf(this.workId));
        if (remove != null) {
            remove.release();
        }
        LogFacade.info("bigo-websocket", "BigoAlarmService exec work finish, workId: " + this.workId);
        this.work.setCallback(null);
    }
}
