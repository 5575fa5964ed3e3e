/*
 * Turns each subscription-change callback into a new SimInfoCollector run that refreshes the
 * shared DualSimUtils list.
 */
package sg.bigo.sdk.blivestat.utils;

import android.content.Context;
import android.telephony.SubscriptionManager;

final class SubscriptionListener extends SubscriptionManager.OnSubscriptionsChangedListener {
    final DualSimUtils dualSimUtils;
    final Context context;

    SubscriptionListener(DualSimUtils dualSimUtils, Context context) {
        this.dualSimUtils = dualSimUtils;
        this.context = context;
    }

    @Override
    public final void onSubscriptionsChanged() {
        // The snapshot is handed to TaskExecutor instead of being collected inside the callback
        // itself.
        TaskExecutor.execute(new SimInfoCollector(this.dualSimUtils, this.context));
    }
}
