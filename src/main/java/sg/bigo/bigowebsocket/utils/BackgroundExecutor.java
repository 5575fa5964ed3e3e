/*
 * Runs tasks on one of two dedicated HandlerThreads chosen by TaskType: NETWORK tasks go to the
 * net thread and anything else goes to the worker thread. A holder class creates and starts each
 * thread and its Handler the first time that type is used. execute runs a task inline when the
 * caller is already on the target thread. The delayed and cancel calls always go through the
 * Handler queue.
 */
package sg.bigo.bigowebsocket.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public final class BackgroundExecutor {
    public static void execute(TaskType taskType, Runnable runnable) {
        if (taskType == TaskType.NETWORK) {
            if (Looper.myLooper() == NetworkHolder.netHandler.getLooper()) {
                runnable.run();
                return;
            } else {
                NetworkHolder.netHandler.post(runnable);
                return;
            }
        }
        if (Looper.myLooper() == WorkerHolder.workerHandler.getLooper()) {
            runnable.run();
        } else {
            WorkerHolder.workerHandler.post(runnable);
        }
    }

    public static void executeDelayed(TaskType taskType, Runnable runnable, long j) {
        if (taskType == TaskType.NETWORK) {
            NetworkHolder.netHandler.postDelayed(runnable, j);
        } else {
            WorkerHolder.workerHandler.postDelayed(runnable, j);
        }
    }

    /**
     * removeCallbacks drops only still-queued posts of this exact Runnable; a task that is already
     * running, or that execute ran inline, is unaffected.
     */
    public static void cancel(TaskType taskType, Runnable runnable) {
        if (taskType == TaskType.NETWORK) {
            NetworkHolder.netHandler.removeCallbacks(runnable);
        } else {
            WorkerHolder.workerHandler.removeCallbacks(runnable);
        }
    }

    private static final class WorkerHolder {
        private static HandlerThread workerThread = new HandlerThread("Bigo-WebSocket Worker-Thread");
        private static Handler workerHandler = null;

        static {
            workerThread.start();
            workerHandler = new Handler(workerThread.getLooper());
        }
    }

    private static final class NetworkHolder {
        private static HandlerThread netThread = new HandlerThread("Bigo-WebSocket Net-Thread");
        private static Handler netHandler = null;

        static {
            netThread.start();
            netHandler = new Handler(netThread.getLooper());
        }
    }

    public enum TaskType {
        BACKGROUND,
        NETWORK
    }
}
