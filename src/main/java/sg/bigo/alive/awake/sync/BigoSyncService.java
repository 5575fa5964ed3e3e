/*
 * Service the sync framework binds to when it runs syncs. One SyncAdapter, kept in a static field,
 * is shared by every instance of the service. It is created once under a class-wide lock from the
 * application context, so it does not hold on to the service itself.
 */
package sg.bigo.alive.awake.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import sg.bigo.alive.awake.core.AwakeSdk;

/**
 * 处理同步请求的服务。
 */
public class BigoSyncService extends Service {

    private static SyncAdapter syncAdapter;
    private static final Object lock = new Object();

    @Override
    public void onCreate() {
        super.onCreate();
        AwakeSdk.instance()
               .logInfo("BigoSyncService", "onCreate");
        synchronized (lock) {
            if (syncAdapter == null) {
                syncAdapter = new SyncAdapter(getApplicationContext());
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        AwakeSdk.instance()
               .logInfo("BigoSyncService", "onBind, intent=" + intent);
        // onCreate runs before onBind, so the adapter is normally set by now; null is returned
        // only if it is not.
        return (syncAdapter == null) ? null : syncAdapter.getSyncAdapterBinder();
    }
}
