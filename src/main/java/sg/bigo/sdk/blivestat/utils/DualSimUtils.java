/*
 * Process-wide holder of the device's active SIM subscriptions. On API 22+, init registers a
 * SubscriptionListener and triggers one collection right away; each collection builds a new list
 * in SimInfoCollector and swaps it into simInfos while holding this object's monitor. getSimInfos
 * copies the list under the same monitor, so readers get a snapshot that later updates do not
 * change. Below API 22, or before init, the list stays empty.
 */
package sg.bigo.sdk.blivestat.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionManager;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.sdk.blivestat.log.BLiveStatLog;

public final class DualSimUtils {
    /**
     * Replaced wholesale by SimInfoCollector, never edited in place; access it only while
     * synchronized on this instance.
     */
    List<SimInfo> simInfos;

    /**
     * Holder-class idiom: the instance is created on first getInstance call, with class loading
     * making it thread-safe.
     */
    private static final class InstanceHolder {
        private static final DualSimUtils INSTANCE = new DualSimUtils();
    }

    public static final class SimInfo {
        String mccMnc;
        String operator;
        /**
         * Stays -1 when the state was not read, such as below API 24.
         */
        int simState = -1;
        int slotIndex;

        public final int getSimState() {
            return this.simState;
        }

        public final int getSlotIndex() {
            return this.slotIndex;
        }

        public final String getMccMnc() {
            return this.mccMnc;
        }

        public final String getOperator() {
            return this.operator;
        }
    }

    private DualSimUtils() {
        this.simInfos = new ArrayList();
    }

    public static DualSimUtils getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public final List<SimInfo> getSimInfos() {
        List copy;
        synchronized (this) {
            copy = new ArrayList(this.simInfos);
        }
        return copy;
    }

    public final void init(Context context) {
        if (context == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 22) {
            // The listener and collector keep this context, so the application context is used
            // rather than the caller's.
            context = context.getApplicationContext();
            SubscriptionManager.OnSubscriptionsChangedListener listener = null;
            try {
                // Creating the listener is guarded; a failure is logged and registration is
                // skipped, leaving the list empty.
                listener = new SubscriptionListener(this, context);
            } catch (Exception e) {
                StringBuilder stringBuilder = new StringBuilder("DualSimUtils.init exception:");
                stringBuilder.append(e.getLocalizedMessage());
                BLiveStatLog.warn("BLiveStatisSDK", stringBuilder.toString());
            }
            if (listener != null) {
                try {
                    SubscriptionManager subscriptionManager = (SubscriptionManager) context.getSystemService("telephony_subscription_service");
                    if (subscriptionManager != null) {
                        subscriptionManager.addOnSubscriptionsChangedListener(listener);
                        // Runs one collection immediately so the list is filled without waiting
                        // for a subscription change.
                        listener.onSubscriptionsChanged();
                    }
                } catch (SecurityException e) {
                    StringBuilder stringBuilder = new StringBuilder("DualSimUtils.init addOnSubscriptionsChangedListener exception:");
                    stringBuilder.append(e.getLocalizedMessage());
                    BLiveStatLog.warn("BLiveStatisSDK", stringBuilder.toString());
                }
            }
        }
    }
}
