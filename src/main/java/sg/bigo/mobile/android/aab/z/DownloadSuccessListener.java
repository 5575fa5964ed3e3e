/*
 * Records the session id returned for a started install under the module's name in the installer's
 * shared map, which isDownloading and cancelInstall later read to query or cancel that session.
 */
package sg.bigo.mobile.android.aab.z;

import com.google.android.play.core.tasks.OnSuccessListener;

import sg.bigo.mobile.android.aab.SplitModule;
import sg.bigo.mobile.android.aab.utils.AabLogger;

/**
 * {@link OnSuccessListener} that keeps the session id of a started download.
 */
final class DownloadSuccessListener implements OnSuccessListener<Integer> {
    final ModuleInstaller downloader;
    final SplitModule module;
    final String moduleName;

    DownloadSuccessListener(ModuleInstaller downloader, SplitModule module, String moduleName) {
        this.downloader = downloader;
        this.module = module;
        this.moduleName = moduleName;
    }

    @Override
    public final void onSuccess(Integer sessionId) {
        // A later start for the same module overwrites the earlier id, so only the newest session
        // is tracked.
        downloader.downloadStatusMap.put(moduleName, sessionId);
        AabLogger.info("addOnSuccessListener for downloading dynamic module: " + moduleName);
    }
}
