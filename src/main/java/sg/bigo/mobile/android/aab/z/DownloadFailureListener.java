/*
 * Handles a failed install request for one module. An exception that is not a
 * SplitInstallException is logged and reported with a fixed status. An install error is logged
 * with its code and reported through InstallReporter.reportErrorCode with the elapsed time. When
 * the active session limit was hit, the module's own state is also asked to request install again.
 */
package sg.bigo.mobile.android.aab.z;

import android.os.SystemClock;

import com.google.android.play.core.splitinstall.SplitInstallException;
import com.google.android.play.core.splitinstall.model.SplitInstallErrorCode;
import com.google.android.play.core.tasks.OnFailureListener;

import sg.bigo.mobile.android.aab.ModuleInstallState;
import sg.bigo.mobile.android.aab.SplitModule;
import sg.bigo.mobile.android.aab.utils.AabLogger;
import sg.bigo.mobile.android.aab.w.ModuleInfo;
import sg.bigo.mobile.android.aab.y.InstallReporter;

/**
 * {@link OnFailureListener} that logs and reports a failed download.
 */
final class DownloadFailureListener implements OnFailureListener {
    final ModuleInstaller downloader;
    final String moduleName;
    final ModuleInfo info;
    final SplitModule module;
    /**
     * Elapsed-realtime timestamp taken just before the request started, so the duration does not
     * change with the wall clock.
     */
    final long startTime;

    DownloadFailureListener(ModuleInstaller downloader, String moduleName, ModuleInfo info,
                                   SplitModule module, long startTime) {
        this.downloader = downloader;
        this.moduleName = moduleName;
        this.info = info;
        this.module = module;
        this.startTime = startTime;
    }

    @Override
    public final void onFailure(Exception exception) {
        // Only SplitInstallException carries an error code, so other failures get one status and
        // no duration.
        if (!(exception instanceof SplitInstallException)) {
            String failMsg = "Downloading " + moduleName +
                    " fail, not SplitInstallException.";
            AabLogger.error(failMsg, exception);
            InstallReporter.reportStatus(moduleName, "NotSplitInstallException");
            return;
        }
        int errorCode = ((SplitInstallException) exception).getErrorCode();
        AabLogger.error("Downloading " + moduleName +
                " fail, the errorCode is " + errorCode, exception);
        // The session limit is a passing condition, so a module that tracks its own install state
        // is marked as requesting install again.
        if (errorCode == SplitInstallErrorCode.ACTIVE_SESSIONS_LIMIT_EXCEEDED) {
            if (module instanceof ModuleInstallState) {
                ModuleInstallState state = (ModuleInstallState) module;
                state.requestInstall();
            }
        }
        // Duration is milliseconds since startTime; e.g. a start at 5000 and a failure at 7500
        // reports 2500.
        InstallReporter.reportErrorCode(moduleName, errorCode, SystemClock.elapsedRealtime() - startTime);
    }
}
