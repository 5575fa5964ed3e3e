/*
 * Schedules work as AlarmManager alarms that start BigoWorkAlarmService with the work id. The id
 * doubles as the PendingIntent request code because intent matching ignores extras. Each id
 * therefore maps to its own PendingIntent, which both schedule and cancel can find.
 */
package sg.bigo.bigowebsocket.workmanager.systemalarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import sg.bigo.bigowebsocket.workmanager.Scheduler;
import sg.bigo.bigowebsocket.workmanager.Work;
import sg.bigo.log.LogFacade;

public final class AlarmScheduler implements Scheduler {
    @Override // sg.bigo.bigowebsocket.workmanager.Scheduler
    public final void schedule(Context context, int i, long j, Work work) {
        LogFacade.debug("bigo-websocket", "AlarmScheduler schedule workId:" + i + ", delayMs:" + j);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService("alarm");
        PendingIntent service = PendingIntent.getService(context, i, createIntent(context, i), PendingIntent.FLAG_UPDATE_CURRENT);
        if (alarmManager != null) {
            long elapsedRealtime = SystemClock.elapsedRealtime();
            if (Build.VERSION.SDK_INT >= 19) {
                // The trigger is based on SystemClock.elapsedRealtime, so with elapsedRealtime
                // 100000 and a delay of 5000 the alarm fires at 105000; setExact holds that time
                // on API 19 and up.
                alarmManager.setExact(2, elapsedRealtime + j, service);
            } else {
                alarmManager.set(2, elapsedRealtime + j, service);
            }
        }
    }

    @Override // sg.bigo.bigowebsocket.workmanager.Scheduler
    public final void cancel(Context context, int i) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService("alarm");
        // FLAG_NO_CREATE returns null when no matching PendingIntent exists, so cancelling an id
        // that was never scheduled does nothing.
        PendingIntent service = PendingIntent.getService(context, i, createIntent(context, i), PendingIntent.FLAG_NO_CREATE);
        if (service == null || alarmManager == null) {
            return;
        }
        LogFacade.info("bigo-websocket", "AlarmScheduler Cancelling existing alarm with workId: ".concat(String.valueOf(i)));
        alarmManager.cancel(service);
    }

    /**
     * The action and extra key must match what BigoWorkAlarmService reads.
     */
    private static Intent createIntent(Context context, int i) {
        Intent intent = new Intent(context, BigoWorkAlarmService.class);
        intent.setAction("ACTION_DELAY_MET");
        intent.setPackage(context.getPackageName());
        intent.putExtra("KEY_WORK_ID", i);
        return intent;
    }
}
