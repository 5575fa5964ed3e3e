package sg.bigo.sdk.push.database;

import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import sg.bigo.sdk.push.PushManager2;
import sg.bigo.sdk.push.database.content.PushMessageProvider;

/**
 * We use this task to init provider if handler is not in main thread.
 */
final class ProviderInitTask implements Runnable {
    private static final String TAG = "bigo-push";
    final Context context;
    final Handler handler;
    final Runnable task;

    /**
     *
     * @param context context
     * @param handler who execute the task
     * @param task task to execute after provider setup
     */
    ProviderInitTask(Context context, Handler handler, Runnable task) {
        this.context = context;
        this.handler = handler;
        this.task = task;
    }

    @Override
    public final void run() {
        // Uid "1" only serves to build a uri whose authority resolves the provider.
        final Uri uri = PushMessageProvider.buildPushMessagesUri("1");
        // Acquire the provider on the main thread first
        final ContentProviderClient client = PushMessageStore.ensureProvider(context, uri, true);
        PushManager2.logInfo(TAG, "ensureProviderPost ensure provider on main thread, " +
            "providerClient=" + client);
        if (client != null) {
            client.release();
        }
        // Later tasks are posted directly to their handler
        PushMessageStore.providerReady = true;
        // The task goes back to the caller's handler, so it runs on that thread only after the
        // main-thread acquisition.
        handler.post(task);
    }
}
