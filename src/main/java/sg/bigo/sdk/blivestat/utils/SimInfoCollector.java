/*
 * Snapshots the active SIM subscriptions into DualSimUtils.SimInfo records and publishes them to
 * the shared DualSimUtils list. For each subscription it records the slot and a formatted MCC+MNC.
 * On API 24+ it also reads the SIM state and network operator through a TelephonyManager bound to
 * that subscription. The finished list replaces simInfos under the DualSimUtils monitor, the same
 * lock getSimInfos copies under.
 */
package sg.bigo.sdk.blivestat.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class SimInfoCollector implements Runnable {
    final DualSimUtils dualSimUtils;
    final Context context;

    SimInfoCollector(DualSimUtils dualSimUtils, Context context) {
        this.dualSimUtils = dualSimUtils;
        this.context = context;
    }

    @Override
    public final void run() {
        try {
            // Building into a fresh list means readers never see a half-filled result.
            List simInfos = new ArrayList();
            SubscriptionManager subscriptionManager = (SubscriptionManager) this.context.getSystemService("telephony_subscription_service");
            if (subscriptionManager != null) {
                // A null list or a missing service publishes an empty list, clearing earlier
                // entries.
                List<SubscriptionInfo> activeSubscriptionInfoList = subscriptionManager.getActiveSubscriptionInfoList();
                if (activeSubscriptionInfoList != null) {
                    for (SubscriptionInfo subscriptionInfo : activeSubscriptionInfoList) {
                        DualSimUtils.SimInfo simInfo = new DualSimUtils.SimInfo();
                        simInfo.slotIndex = subscriptionInfo.getSimSlotIndex();
                        int mcc = subscriptionInfo.getMcc();
                        int mnc = subscriptionInfo.getMnc();
                        // MCC is padded to three digits and MNC to at least two, e.g. 460 and 1
                        // give "46001", while 310 and 260 give "310260".
                        simInfo.mccMnc = String.format(Locale.US, "%03d%02d", new Object[]{Integer.valueOf(mcc), Integer.valueOf(mnc)});
                        if (Build.VERSION.SDK_INT >= 24) {
                            TelephonyManager telephonyManager = (TelephonyManager) this.context.getSystemService("phone");
                            if (telephonyManager != null) {
                                // createForSubscriptionId exists only from API 24, so older
                                // devices keep simState -1 and operator null.
                                telephonyManager = telephonyManager.createForSubscriptionId(subscriptionInfo.getSubscriptionId());
                                if (telephonyManager != null) {
                                    simInfo.simState = telephonyManager.getSimState();
                                    simInfo.operator = telephonyManager.getNetworkOperator();
                                }
                            }
                        }
                        simInfos.add(simInfo);
                    }
                }
            }
            // Synchronizing on the shared instance pairs with getSimInfos, so the swap and the
            // copy cannot interleave.
            synchronized (this.dualSimUtils) {
                this.dualSimUtils.simInfos = simInfos;
            }
        } catch (SecurityException unused) {
        }
    }
}
