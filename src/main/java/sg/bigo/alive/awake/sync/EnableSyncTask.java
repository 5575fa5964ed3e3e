/*
 * Turns on periodic account sync off the main thread. It gets or creates the app's account,
 * switches on device-wide auto-sync, enables auto-sync for the package's accountsync authority,
 * and schedules a periodic sync at the configured period. It then records the config on the
 * strategy and, if the account was just created, stamps lastAccountChangeTime so that reportEvent
 * ignores the syncs that follow soon after.
 */
package sg.bigo.alive.awake.sync;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import sg.bigo.alive.awake.core.AwakeSdk;

final class EnableSyncTask implements Runnable {
    final AccountSyncStrategy strategy;
    final AccountSyncStrategy.SyncConfig syncOptions;

    EnableSyncTask(AccountSyncStrategy strategy, AccountSyncStrategy.SyncConfig syncOptions) {
        this.strategy = strategy;
        this.syncOptions = syncOptions;
    }

    @Override
    public final void run() {
        try {
            Context context = strategy.contextRef.get();
            if (context != null) {
                Pair<Account, Boolean> accountAndState = AccountHelper.getOrCreateAccount(context);
                Account account = accountAndState.first;
                boolean createNew = accountAndState.second;
                if (account != null) {
                    // Only the period from the config is applied. It is in seconds, as
                    // addPeriodicSync expects; the default is 14400.
                    long period = syncOptions.period;
                    if (context == null) {
                        AwakeSdk.instance().logError("AccountManagerHelper", "set accounts syncable error, account==null");
                    } else if (null == account) {
                        AwakeSdk.instance().logError("AccountManagerHelper", "set accounts syncable error, account==null");
                    } else {
                        try {
                            // Turns on the device-wide automatic sync switch; while it is off, the
                            // per-account setting below has no effect.
                            ContentResolver.setMasterSyncAutomatically(true);

                            String pkgName = context.getPackageName();
                            if (null == account) {
                                AwakeSdk.instance().logError("AccountManagerHelper", "set account syncable error, account==null");
                            } else {
                                try {
                                    // Periodic syncs run only when automatic sync is on for the
                                    // same account and authority, so both calls use the same pair.
                                    ContentResolver.setSyncAutomatically(account, pkgName + ".content.provider.accountsync", true);
                                    // Calling this again with the same account, authority and
                                    // empty extras updates the existing period instead of adding a
                                    // second schedule, so enabling twice leaves one schedule.
                                    ContentResolver.addPeriodicSync(account, pkgName + ".content.provider.accountsync", new Bundle(), period);
                                } catch (Exception e) {
                                    AwakeSdk.instance().logError("AccountManagerHelper", "exception when set account syncable. message=" + e);
                                }
                            }
                        } catch (Exception e) {
                            AwakeSdk.instance().logError("AccountManagerHelper", "exception when set system accounts syncable. message=" + e);
                        }
                    }
                    // Set even when the sync calls above failed and were only logged; only a
                    // missing account skips it.
                    strategy.currentOptions = syncOptions;
                    // A reused account leaves the stamp unchanged, so the one-minute window in
                    // reportEvent follows only real creations.
                    if (createNew) {
                        AccountSyncStrategy.lastAccountChangeTime = System.currentTimeMillis();
                    }
                    AwakeSdk.instance().logInfo("AccountStrategy", "enable account sync. account change ts=" + AccountSyncStrategy.lastAccountChangeTime);
                } else {
                    AwakeSdk.instance().logError("AccountStrategy", "fail to enable account sync.");
                }
            }
        } catch (Exception e) {
            AwakeSdk.instance().logException("AccountStrategy", "exception when request sync.", e);
        }
    }
}
