/*
 * Runnable that removes the app's sync account on a background thread, reading the context from
 * the strategy's weak reference and doing nothing once it is cleared. deleteAccounts returns false
 * on success, which is why the false branch logs that sync was disabled.
 */
package sg.bigo.alive.awake.sync;

import android.content.Context;

import sg.bigo.alive.awake.core.AwakeSdk;

final class DisableSyncTask implements Runnable {
    final AccountSyncStrategy strategy;

    DisableSyncTask(AccountSyncStrategy strategy) {
        this.strategy = strategy;
    }

    @Override
    public final void run() {
        try {
            Context context = strategy.contextRef.get();
            if (context != null) {
                if (!AccountHelper.deleteAccounts(context))
                    AwakeSdk.instance().logInfo("AccountStrategy", "disable account sync.");
                else
                    AwakeSdk.instance().logError("AccountStrategy", "fail to disable account sync.");
            }
        } catch (Exception e) {
            AwakeSdk.instance().logException("AccountStrategy", "exception when request sync.", e);
        }
    }
}
