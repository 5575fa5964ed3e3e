/*
 * On any broadcast it receives, if NetworkUtils reports a network, it queues a NetworkReceiverTask
 * on the background pool so that stored upload records are retried off the receiver's thread.
 */
package sg.bigo.framework.service.uploadfile.manage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import sg.bigo.common.NetworkUtils;
import sg.bigo.core.task.TaskSource;
import sg.bigo.core.task.TaskType;

public class NetworkChangedReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        if (NetworkUtils.isNetworkAvailable()) {
            TaskSource.getInstance().execute(TaskType.BACKGROUND, new NetworkReceiverTask((this)));
        }
    }
}
