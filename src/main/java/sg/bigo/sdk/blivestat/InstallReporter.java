/*
 * Reports the install value as a general event that the SDK sends immediately. The int becomes the
 * string attribute new_install under the fixed event id passed to reportGeneralEventImmediately.
 */
package sg.bigo.sdk.blivestat;

import java.util.HashMap;
import java.util.Map;

final class InstallReporter implements BaseEventWrapper.IReportGeneralInstall {
    final BLiveStatisSDK sdk;

    InstallReporter(BLiveStatisSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public final void reportGeneralInstallEvent(int newInstall) {
        Map<String, String> attrs = new HashMap(1);
        attrs.put("new_install", String.valueOf(newInstall));
        this.sdk.reportGeneralEventImmediately("010101001", attrs);
    }
}
