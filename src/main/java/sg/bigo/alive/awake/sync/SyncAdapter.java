/*
 * Sync adapter that moves no data. Each sync the framework runs is logged, and its extras are
 * passed to AccountSyncStrategy.reportEvent, which decides whether to report it.
 */
package sg.bigo.alive.awake.sync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;
import android.util.Log;

import sg.bigo.alive.awake.core.AwakeSdk;

/**
 * 负责处理同步的事件，收到同步事件时交给 {@link AccountSyncStrategy} 上报。
 */
public final class SyncAdapter extends AbstractThreadedSyncAdapter {
    public SyncAdapter(Context context) {
        // The second argument is autoInitialize: initialization sync requests are handled by
        // marking the account and authority syncable, so that is not set explicitly anywhere else.
        super(context, true);
        AwakeSdk.instance()
               .logInfo("BigoSyncAdapter", "new SyncAdapter");
    }

    @Override
    public final void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
        Log.d("BigoSyncAdapter", "onPerformSync\n"
                + "account=" + account + "\n"
                + "authority=" + authority + "\n"
                + "extras=" + extras + "\n"
                + "provider=" + provider + "\n"
                + "syncResult=" + syncResult);
        // Runs on the adapter's own sync thread; syncResult is left unchanged.
        AccountSyncStrategy.reportEvent(extras);
    }
}
