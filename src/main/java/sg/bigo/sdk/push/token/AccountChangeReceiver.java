/*
 * Clears the current visitor's push tokens whenever this receiver gets a broadcast, whatever the
 * intent carries.
 */
package sg.bigo.sdk.push.token;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AccountChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PushTokenRouter.getInstance().removeCurrentVisitorTokens();
    }
}
