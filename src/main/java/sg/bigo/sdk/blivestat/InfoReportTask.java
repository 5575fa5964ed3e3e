/*
 * Sends one info object through EventReporter on the SDK's TCP channel at the given priority, with
 * no init, disabled or sampling check, unlike the general-event tasks.
 */
package sg.bigo.sdk.blivestat;

import sg.bigo.sdk.blivestat.cache2.EventReporter;
import sg.bigo.sdk.blivestat.info.basestat.proto.IInfo;

final class InfoReportTask implements Runnable {
    final BLiveStatisSDK sdk;

    final IInfo info;

    final int priority;

    InfoReportTask(BLiveStatisSDK sdk, IInfo info, int priority) {
        this.sdk = sdk;
        this.info = info;
        this.priority = priority;
    }

    @Override
    public final void run() {
        EventReporter.reportInfo(sdk.tcpChannel, info, priority);
    }
}
