package sg.bigo.mobile.android.aab.z;

import android.os.SystemClock;

import com.google.android.play.core.splitinstall.model.SplitInstallErrorCode;

import java.util.Iterator;
import java.util.LinkedList;

import sg.bigo.mobile.android.aab.AabRuntime;
import sg.bigo.mobile.android.aab.ModuleInstallState;
import sg.bigo.mobile.android.aab.utils.AabLogger;
import sg.bigo.mobile.android.aab.utils.AabUtils;
import sg.bigo.mobile.android.aab.utils.NetworkManager;

/**
 * A queue of installing tasks {@link ModuleInstallState} kept in {@link #tasks}, which launches the downloading tasks.
 * Only one dynamic feature module is downloaded at the same time.
 */
public class TaskQueue {

    /**
     * Delay of the periodic run of the queue, in milliseconds.
     */
    static final int CHECK_BACKGROUND_TIME = 1200000;

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile TaskQueue instance;
    /**
     * A single runnable is reused for every run, so its delay field is fixed by the first runTask2
     * call.
     */
    private Runnable runnable;
    final LinkedList<Task2> tasks = new LinkedList<>();

    private TaskQueue() {
    }

    public static TaskQueue getInstance() {
        if (instance == null) {
            synchronized (TaskQueue.class) {
                if (instance == null) {
                    instance = new TaskQueue();
                }
            }
        }
        return instance;
    }

    /**
     * Check if a task is in download state, called when the dynamic feature module didn't start download.
     * A downloading task that is expired, or not from a business call while this one is, is requested again
     * and doesn't block the download.
     *
     * @return <code>true</code> if no task blocks the download, otherwise returns <code>false</code>.
     */
    boolean checkDownloading(boolean isFromBusiness) {
        // Each requested task the scan meets resets the result, so the last requested task in
        // queue order decides it.
        boolean shouldDownload = true;
        synchronized (tasks) {
            Iterator<Task2> iterator = tasks.iterator();
            while (true) {
                if (iterator.hasNext()) {
                    Task2 task = iterator.next();
                    if (task != null) {
                        if (task.getState() == Task2.STATUS_REQUEST_INSTALLED) {
                            shouldDownload = false;
                            AabLogger.info("Downloading  " + task.moduleName +
                                    ", please waiting for a minutes.");
                            // A business call overrides a non-business download: that task is
                            // requested again and no longer blocks.
                            if (isFromBusiness && !task.isFromBusinessCall()) {
                                task.markDownloading();
                                shouldDownload = true;
                                continue;
                            }
                            if (task.isExpired()) {
                                task.markDownloading();
                                shouldDownload = true;
                                continue;
                            }
                        }
                    }
                } else {
                    break;
                }
            }
        }
        return shouldDownload;
    }

    /**
     * Launch the queue runnable, which reschedules itself while tasks are left, so that
     * dynamic feature modules that are not installed yet are retried.
     *
     * @param delay The delay before running the queue, in milliseconds
     */
    public void runTask2(int delay) {
        try {
            // Created once; later calls pass a new delay only to postDelayed.
            if (runnable == null) {
                runnable = new QueueRunnable(this, delay);
            }
            // Any pending post is cancelled first, so at most one run is waiting.
            AabUtils.cancel(runnable);
            // Delay 0 on the handler thread runs synchronously, inside any tasks lock the caller
            // holds.
            if (delay == 0 && Thread.currentThread() == AabUtils.getHandlerThread()) {
                /* Already on the handler thread, run it now */
                runnable.run();
            } else {
                AabUtils.postDelayed(runnable, delay);
            }
        } catch (Exception e) {
            AabLogger.error("runTask() catch an exception.", e);
        }
    }

    final boolean hasTasks() {
        synchronized (tasks) {
            return !tasks.isEmpty();
        }
    }

    /**
     * A queue entry for one ModuleInstallState. Its state is read fresh from the request on every
     * call.
     */
    public static final class Task2 {
        static final int STATUS_INSTALLED = 2;
        static final int STATUS_REQUEST_INSTALLED = 1;
        static final int STATUS_NOT_INSTALLED = 0;

        /**
         * 1200000 ms is 20 minutes, the same as CHECK_BACKGROUND_TIME.
         */
        private static final long EXPIRE_TIME = 1200000L;

        private ModuleInstallState request;
        private String moduleName;
        private int retryTimes;

        Task2(ModuleInstallState request) {
            this.request = request;
            this.moduleName = request.getModuleName();
        }

        /**
         * Installed takes precedence over can-install when both hold.
         */
        int getState() {
            if (request.checkInstalled()) {
                return STATUS_INSTALLED;
            } else if (request.canInstall()) {
                return STATUS_REQUEST_INSTALLED;
            }
            return STATUS_NOT_INSTALLED;
        }

        boolean isFromBusinessCall() {
            return request.isEnabled();
        }

        void prepareRun() {
            request.disable();
        }

        boolean needsConfirmation() {
            return request.getSuccessCode() == 7;
        }

        /**
         * Expired once EXPIRE_TIME has passed since the last check. For example, a check at 100000
         * ms expires from 1300000 ms. It is also expired with success code 8 when the request is
         * not installed or not enabled.
         */
        boolean isExpired() {
            return SystemClock.elapsedRealtime() - request.getLastCheckTime() >= EXPIRE_TIME ||
                    (request.getSuccessCode() == 8
                            && (!request.isInstalled() || !request.isEnabled()));
        }

        void markDownloading() {
            request.requestInstall();
        }

        /**
         * Only requests that are not enabled go through the guards and count retries. Enabled ones
         * start at once.
         */
        @SuppressWarnings({"WeakerAccess", "unused"})
        void startDownload() {
            try {
                if (!request.isEnabled()) {
                    // No retry while the last error is insufficient storage.
                    if (request.getErrorCode() == SplitInstallErrorCode.INSUFFICIENT_STORAGE) {
                        return;
                    }
                    if (AabRuntime.isInBackground()
                            || !NetworkManager.isConnected()
                            || AabUtils.getPlayServicesStatus(AabRuntime.getContext()) != 0) {
                        return;
                    }
                    /* Limit the retries, Wi-Fi allows more of them than mobile data. */
                    if ((!NetworkManager.isWifiConnected() && retryTimes > 3)
                            || (NetworkManager.isWifiConnected() && retryTimes > 6)) {
                        return;
                    }
                    retryTimes++;
                }
                AabLogger.info("run the task: " + moduleName +
                        ", is from business call ? " + request.isEnabled() +
                        ", is show user confirmation ? " + request.isInstalled() +
                        ", retryTimes =  " + retryTimes);
                // ModuleInstaller repeats the background, network and Play checks, and does
                // nothing on legacy devices.
                ModuleInstaller.getInstance().startInstall(request);
            } catch (Exception e) {
                AabLogger.error("run() catch an exception.", e);
            }
        }
    }
}
