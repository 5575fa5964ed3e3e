/*
 * Runnable that passes the owner's module name to InstallReporter, with true only when the owner's
 * status is 1 at run time.
 */
package sg.bigo.mobile.android.aab;

import sg.bigo.mobile.android.aab.y.InstallReporter;

final class InstallReportTask implements Runnable {

    final ModuleInstallState owner;

    InstallReportTask(ModuleInstallState owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        InstallReporter.markInstalled(owner.getModuleName(), owner.status == 1);
    }
}
