/*
 * Listener added to the install task that ModuleInstaller starts; it logs the module name once the
 * task completes, whether it succeeded or failed, and does not read the task result.
 */
package sg.bigo.mobile.android.aab.z;

import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

import sg.bigo.mobile.android.aab.utils.AabLogger;

/**
 * {@link OnCompleteListener} that logs a finished download request.
 */
final class DownloadCompleteListener implements OnCompleteListener<Integer> {
    final ModuleInstaller downloader;
    final String moduleName;

    DownloadCompleteListener(ModuleInstaller downloader, String moduleName) {
        this.downloader = downloader;
        this.moduleName = moduleName;
    }

    @Override
    public final void onComplete(Task<Integer> task) {
        AabLogger.info("addOnCompleteListener for downloading dynamic module: " + moduleName);
    }
}
