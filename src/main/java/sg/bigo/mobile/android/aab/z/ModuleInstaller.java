package sg.bigo.mobile.android.aab.z;

import android.os.Build;
import android.os.SystemClock;

import com.google.android.play.core.splitinstall.SplitInstallManager;
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory;
import com.google.android.play.core.splitinstall.SplitInstallRequest;
import com.google.android.play.core.splitinstall.SplitInstallSessionState;
import com.google.android.play.core.tasks.Task;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import sg.bigo.mobile.android.aab.AabRuntime;
import sg.bigo.mobile.android.aab.ModuleInstallState;
import sg.bigo.mobile.android.aab.SplitModule;
import sg.bigo.mobile.android.aab.utils.AabLogger;
import sg.bigo.mobile.android.aab.utils.AabUtils;
import sg.bigo.mobile.android.aab.utils.NetworkManager;
import sg.bigo.mobile.android.aab.w.ModuleInfo;
import sg.bigo.mobile.android.aab.y.InstallReporter;

/**
 * The dynamic feature module downloader, every {@link SplitModule} will download from here.
 * You can call {@link #startInstall(SplitModule)} and {@link #cancelInstall(String)} to download a
 * dynamic feature module or cancel the downloading task.
 * <p>
 * The sessionId of every started download is kept in {@link #downloadStatusMap} by module name,
 * {@link #isDownloading(String)} uses it to get the install status from {@link #splitInstallManager}.
 * <p>
 * Other, this class offer {@link #getInstalledModules()} for users.
 */
@SuppressWarnings({"all", "WeakerAccess"})
public final class ModuleInstaller {

    // True on API 20 (KITKAT_WATCH) and below. startInstall and cancelInstall then return at once.
    public static final boolean IS_LEGACY_DEVICE = Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH;

    // The instance is built on the first getInstance call, and class initialization makes that
    // thread-safe.
    private static final class Holder {
        private static final ModuleInstaller instance = new ModuleInstaller();
    }

    public static ModuleInstaller getInstance() {
        return Holder.instance;
    }

    /**
     * The dynamic feature module installer.
     */
    private SplitInstallManager splitInstallManager;

    /**
     * The pairs are Map &lt;moduleName, sessionId&gt;, for every started download of a dynamic feature module.
     */
    Map<String, Integer> downloadStatusMap = new ConcurrentHashMap<>();

    // AabRuntime's context must be available before the first getInstance call.
    private ModuleInstaller() {
        splitInstallManager = SplitInstallManagerFactory.create(AabRuntime.getContext());
    }

    /**
     * To start to download the split module
     */
    public synchronized void startInstall(SplitModule module) {
        // The checks run in order: background, network, then Play services. The first failing one
        // reports its own status and nothing is requested.
        if (IS_LEGACY_DEVICE) {
            return;
        }
        try {
            String name = module.getModuleName();
            ModuleInfo info = module.getInstallInfo();
            if (AabRuntime.isInBackground()) {
                AabLogger.info("Ready to download dynamic " +
                        name + " fail, app enter background.");
                InstallReporter.reportStatus(name, "NotForeGround");
                return;
            }
            if (!NetworkManager.isConnected()) {
                AabLogger.info("Ready to download dynamic " +
                        name + " fail, network is not available.");
                InstallReporter.reportStatus(name, "NotNetworkAvailable");
                return;
            }
            // 0 means Google Play services are available
            if (AabUtils.getPlayServicesStatus(AabRuntime.getContext()) != 0) {
                AabLogger.info("Ready to download " + name +
                        " fail, google service is not available.");
                InstallReporter.reportStatus(name, "NotGoogleServiceAvailable");
                return;
            }
            AabLogger.info("Start to download " + name);
            final long startTime = SystemClock.elapsedRealtime();
            // Reported before the request is built, so it appears even when the request later
            // throws.
            InstallReporter.reportStatus(name, "StartToDownload");
            SplitInstallRequest.Builder builder = SplitInstallRequest.newBuilder();
            // Only a ModuleInstallState adds its name to the request.
            if (module instanceof ModuleInstallState) {
                builder.addModule(name);
            }
            SplitInstallManager installer = splitInstallManager;
            // The module is registered as session listener before the request starts, so it can
            // receive the first state updates.
            installer.registerListener(module);
            Task<Integer> task = splitInstallManager.startInstall(builder.build());
            task.addOnSuccessListener(new DownloadSuccessListener(this, module, name))
                    .addOnFailureListener(new DownloadFailureListener(this, name, info, module, startTime))
                    .addOnCompleteListener(new DownloadCompleteListener(this, name));
        } catch (Exception e) {
            AabLogger.error("startInstall caught an exception.", e);
        }
    }

    /**
     * For invoking user to know whether the downloading status
     *
     * @return <code>true</code> if the session of the module is not complete yet, or completed successfully
     * in the downloading status, otherwise <code>false</code>
     */
    public boolean isDownloading(String moduleName) {
        // A module with no recorded session id is never downloading.
        try {
            Task<SplitInstallSessionState> task = null;
            if (downloadStatusMap.containsKey(moduleName)) {
                task = splitInstallManager.getSessionState(downloadStatusMap.get(moduleName));
            }
            if (task != null) {
                // A state query that has not completed yet counts as downloading.
                if (task.isComplete()) {
                    if (!task.isSuccessful()) {
                        return false;
                    }
                    int status = task.getResult().status();
                    // 2 is the downloading status
                    if (status != 2) {
                        return false;
                    }
                }
                return true;
            }
        } catch (Exception e) {
            AabLogger.error("isDownloading caught an exception.", e);
        }
        return false;
    }

    /**
     * Cancel the downloading task
     */
    public void cancelInstall(String moduleName) {
        if (IS_LEGACY_DEVICE) {
            return;
        }
        try {
            // Nothing is cancelled without a recorded session id, and the id stays in the map
            // afterwards.
            if (downloadStatusMap.containsKey(moduleName)) {
                splitInstallManager.cancelInstall(downloadStatusMap.get(moduleName));
            }
        } catch (Exception e) {
            AabLogger.error("cancelInstall caught an exception.", e);
        }
    }

    /**
     * @return get the set of installed features
     */
    public Set<String> getInstalledModules() {
        // Returns an empty set on failure, never null, so callers can iterate the result directly.
        try {
            return splitInstallManager.getInstalledModules();
        } catch (Exception e) {
            AabLogger.error("getInstalledModules caught an exception.", e);
            return new HashSet<>();
        }
    }
}
