/*
 * Service started by alarm intents. It looks up the work id in the shared TaskRegistry and holds a
 * wake lock while the work runs on the background worker thread. AlarmWorkCallback releases that
 * lock when the work completes.
 */
package sg.bigo.bigowebsocket.workmanager.systemalarm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.HashMap;

import sg.bigo.bigowebsocket.utils.BackgroundExecutor;
import sg.bigo.bigowebsocket.workmanager.Work;
import sg.bigo.bigowebsocket.workmanager.WorkManagerImpl;
import sg.bigo.log.LogFacade;

public class BigoWorkAlarmService extends Service {
    /**
     * Wake locks of works in flight, keyed by work id, until their callbacks remove them.
     */
    static HashMap<Integer, SafeWakeLock> runningWorks = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        LogFacade.debug("bigo-websocket", "BigoAlarmService onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogFacade.debug("bigo-websocket", "BigoAlarmService onDestroy");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        if ("ACTION_DELAY_MET".equals(intent.getAction())) {
            int workId = intent.getIntExtra("KEY_WORK_ID", 0);
            // Removing the entry means a repeated delivery for the same id finds nothing and runs
            // no work; a missing extra reads as id 0.
            Work work = WorkManagerImpl.getInstance().getTaskRegistry().remove(workId);
            if (work != null) {
                SafeWakeLock safeWakeLock = SafeWakeLock.create(this);
                safeWakeLock.acquire();
                runningWorks.put(Integer.valueOf(workId), safeWakeLock);
                LogFacade.info("bigo-websocket", "BigoAlarmService exec work, workId: ".concat(String.valueOf(workId)));
                // The callback is set before the work is posted so the running work sees it; if
                // onComplete never runs, the lock's 15-second timeout still ends it.
                work.setCallback(new AlarmWorkCallback(this, workId, work));
                BackgroundExecutor.execute(BackgroundExecutor.TaskType.BACKGROUND, work);
            }
        }
        // START_REDELIVER_INTENT
        return 3;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
