/*
 * Starts a session when run: cancels any pending delayed flush, starts the session, reports
 * install if eligible, then records where the user came from and starts use-time tracking there.
 */
package sg.bigo.sdk.blivestat;

import sg.bigo.common.AppContext;

final class SdkInitTask implements Runnable {
    final boolean resetOnInit;
    final boolean installFlag;

    SdkInitTask(BLiveStatisSDK sdk, String stayFrom) {
        this.sdk = sdk;
        // This constructor always sets both flags to true.
        resetOnInit = true;
        installFlag = true;
        startTag = stayFrom;
    }

    @Override
    public final void run() {
        if (sdk.deferredFlush != null) {
            sdk.deferredFlush.cancelFlush();
        }

        boolean startSession = sdk.startSession();
        // getAndSet lets only the first started session in the process send the install report;
        // once uploading is true, later sessions skip it.
        if (startSession && !sdk.uploading.getAndSet(true) && installFlag) {
            sdk.reportInstallEvent(AppContext.getContext());
        }

        // The stay place must be set before use-time tracking starts, since both calls below read
        // it from the SDK.
        sdk.stayPlace = startTag;
        BLiveStatisSDK.startUseTime(sdk, sdk.stayPlace);
        BLiveStatisSDK.reportStayPlace(sdk);
    }

    final BLiveStatisSDK sdk;

    final String startTag;
}
