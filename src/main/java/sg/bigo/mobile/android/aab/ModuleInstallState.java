/*
 * Tracks one split module's install state and reports it after a delay. checkInstalled resolves
 * the status once and caches it. Each call then reschedules a single InstallReportTask through
 * AabUtils' handler. canInstall and requestInstall hand the module name to ModuleInstaller.
 */
package sg.bigo.mobile.android.aab;

import sg.bigo.mobile.android.aab.z.ModuleInstaller;
import sg.bigo.mobile.android.aab.utils.AabUtils;

public abstract class ModuleInstallState implements SplitModule {
    /**
     * 0 means not yet checked, 1 means installed and -1 means checked and not installed, as set in
     * checkInstalled; read from the handler thread by InstallReportTask.
     */
    volatile int status;
    private Runnable retryTask;
    private volatile int successCode;
    private volatile int errorCode;
    private int moduleIndex = -1;
    private boolean enabled = true;
    private boolean installed;
    private volatile boolean disabled;
    private long lastCheckTime;
    private volatile boolean reported;

    public final void disable() {
        this.enabled = false;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final boolean isInstalled() {
        return this.installed;
    }

    public final long getLastCheckTime() {
        return this.lastCheckTime;
    }

    private void markReported() {
        if (!this.reported) {
            this.reported = true;
        }
    }

    /**
     * Reuses one task instance, so a cancel below removes any earlier pending post before
     * reposting; repeated checks restart the timer instead of stacking reports. The delay is 1 s
     * when installed and 2 min otherwise.
     */
    private void scheduleRetry() {
        if (this.retryTask == null) {
            this.retryTask = new InstallReportTask(this);
        }
        long delayMs;
        if (this.status == 1) {
            delayMs = 1000;
        } else {
            delayMs = 120000;
        }
        AabUtils.cancel(this.retryTask);
        AabUtils.postDelayed(this.retryTask, delayMs);
    }

    public final boolean canInstall() {
        return !this.disabled && ModuleInstaller.getInstance().isDownloading(getModuleName());
    }

    public final int getSuccessCode() {
        return this.successCode;
    }

    public final int getErrorCode() {
        return this.errorCode;
    }

    public final void requestInstall() {
        ModuleInstaller.getInstance().cancelInstall(getModuleName());
    }

    /**
     * On legacy devices the module counts as installed without asking the installer.
     */
    public final boolean checkInstalled() {
        boolean installed;
        if (ModuleInstaller.IS_LEGACY_DEVICE) {
            this.markReported();
            this.status = 1;
            installed = true;
        } else {
            int currentStatus = this.status;
            // A non-zero status is trusted, so the installer is queried at most once per object.
            if (currentStatus != 0) {
                installed = currentStatus == 1;
            } else {
                installed = ModuleInstaller.getInstance().getInstalledModules().contains(getModuleName());
                this.status = installed ? 1 : -1;
            }
        }
        // Runs on every call, so a report is always pending after a check.
        this.scheduleRetry();
        if (installed) {
            this.markReported();
        }
        return installed;
    }
}
