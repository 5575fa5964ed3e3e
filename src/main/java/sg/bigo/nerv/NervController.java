/*
 * Singleton front end to the native transfer engine: most setters forward straight to a
 * NervWrapper, while download posts work to a Handler built on the looper given to init.
 * StartTaskRunnable and CancelTaskRunnable run on that handler and maintain taskSets, which maps
 * each native sequence number to the requests waiting on it. The TaskListenerImpl registered in
 * init fans engine events out to those requests' callbacks and drops the entry once the task
 * completes or fails. init must run before download, because the handler is null until then.
 */
package sg.bigo.nerv;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;

import sg.bigo.nerv.internal.NativeLibLoader;
import sg.bigo.nerv.internal.NervLibraryEnsurer;
import sg.bigo.nerv.internal.NervWrapper;

public final class NervController {
    static final NervController sInstance = new NervController();

    private NervController() {
        this.handler = null;
        this.taskManager = new NervWrapper();
        this.taskSets = new SparseArray<Set<DownloadRequest>>();
        this.listener = null;
        this.networkWifi = false;
    }

    public static NervController getInstance() {
        return sInstance;
    }

    public final void init(
            final Context context /* 上下文 */,
            final Looper looper /* 线程looper */,
            final long cacheSize,
            final byte retryTimes,
            final boolean logEnabled,
            final NativeLibLoader listener,
            final boolean networkWifi,
            final long connTimeoutMS,
            final long readTimeoutMS,
            final long writeTimeoutMS,
            final String debugIpPort,
            final HashMap<ChanType, ConnectionPoolConfig> connectionPoolConfigs /* 连接池配置 */) {
        // Every StartTaskRunnable and CancelTaskRunnable runs on this looper's thread.
        this.handler = new Handler(looper);

        this.taskManager.init(context, cacheSize, retryTimes, logEnabled, networkWifi,
                connTimeoutMS, readTimeoutMS, writeTimeoutMS, debugIpPort, connectionPoolConfigs);
        // Registers the listener that routes native task events to the request sets; it touches
        // taskSets only while holding that array's lock.
        this.taskManager.setTaskListener(new TaskListenerImpl());
        this.listener = listener;
    }

    public final void destroy() {
        // Only forwards to the wrapper's setTransferNervSameToken; the handler, listener and
        // taskSets are left as they are.
        this.taskManager.setTransferNervSameToken();
    }

    public final void setLimits(int width, int height) {
        this.taskManager.setResolution(width, height);
    }

    public final void setAbConfig(HashMap<ABKey, String> configs) {
        this.taskManager.updateABConfigs(configs);
    }

    public static boolean isAvailable() {
        return NervLibraryEnsurer.isLoaded();
    }

    public final boolean isReady() {
        // Returns the wrapper's loadNerv result, the same check download makes before posting any
        // work.
        return this.taskManager.loadNerv();
    }

    public final void setCacheSize(long cacheSize) {
        // The value goes unchanged to the wrapper's setUserId; the next two setters likewise pass
        // straight to setClientIp and setForeground.
        this.taskManager.setUserId(cacheSize);
    }

    public final void setRetryTimes(int retryTimes) {
        this.taskManager.setClientIp(retryTimes);
    }

    public final void setLogEnabled(boolean logEnabled) {
        this.taskManager.setForeground(logEnabled);
    }

    public final void setNetworkType(NetworkType type, boolean networkWifi) {
        // Stores the flag locally, then notifies the wrapper of the new network type.
        this.networkWifi = networkWifi;
        this.taskManager.onNetworkChanged(type);
    }

    public final void setNetworkStatus(NetworkStatus status) {
        this.taskManager.setNetworkStatus(status);
    }

    public final void setStatManager(IStatManager statManager) {
        this.taskManager.setStatManager2(statManager);
    }

    public final void setExtras(@Nonnull HashMap<Short, String> source) {
        this.taskManager.setClientInfo(source);
    }

    public final NativeLibLoader getListener() {
        return this.listener;
    }

    public final void setChanType(@Nonnull ChanType type) {
        this.taskManager.triggerConnectionPool(type);
    }

    /**
     * Does nothing when loadNerv returns false, and the request's callback is then never invoked.
     * Otherwise the start runnable is posted before the delayed cancel, so on this handler the
     * cancel always runs after the start.
     */
    public final void download(DownloadRequest request) {
        Log.i("NervController", "download, type=" + request.type + " url=" + request.url
                + " localPath=" + request.localPath);
        if (this.taskManager.loadNerv()) {
            this.handler.post(new StartTaskRunnable(this, request));
            // 超时后取消任务
            if (request.delaySeconds > 0) {
                // Seconds become milliseconds: a delaySeconds of 30 gives a 30000 ms timeout. Zero
                // or negative values skip the timed cancel entirely.
                this.handler.postDelayed(new CancelTaskRunnable(this, request), request.delaySeconds * 1000);
            }
        }
    }

    private Handler handler;
    NervWrapper taskManager;
    /**
     * Keyed by native sequence number; each set holds the requests that share that task. Every
     * access synchronizes on this array itself.
     */
    final SparseArray<Set<DownloadRequest>> taskSets;
    private NativeLibLoader listener;

    /**
     * Error code given to a request's callback when CancelTaskRunnable withdraws it.
     */
    static int sCancelErrorCode = 3000;
    private static int sDefaultErrorCode = 3009;

    private boolean networkWifi;

/**
 * 内部类，TaskListener实现
 */
    private final class TaskListenerImpl extends TaskListener {
        @Override
        public final void OnStart(int seqId) {
            synchronized (taskSets) {
                Set<DownloadRequest> set = taskSets.get(seqId);
                if (set != null) {
                }
            }
        }

        @Override
        public final void OnProgress(int seqId, byte process, long sendBytes, long totalBytes) {
            // Each request attached to the sequence receives the same progress byte; sendBytes and
            // totalBytes are not passed on.
            synchronized (taskSets) {
                Set<DownloadRequest> set = taskSets.get(seqId);
                if (set != null) {
                    // Callbacks run while the taskSets lock is held, so a slow callback delays
                    // StartTaskRunnable and CancelTaskRunnable.
                    for (DownloadRequest request : set) {
                        if (request.callback != null) {
                            request.callback.onProgress(process);
                        }
                    }
                }
            }
        }

        @Override
        public final void OnCompleted(int seqId) {
            synchronized (taskSets) {
                Set<DownloadRequest> set = taskSets.get(seqId);
                // An empty set gets no callbacks and its entry is also left in the map.
                if (set != null && set.size() > 0) {
                    // The stream statistics are fetched once, and that same map is assigned to
                    // each request with a callback just before its onCompleted.
                    Map<Integer, String> extras = taskManager.getStreamStat(seqId);
                    for (DownloadRequest request : set) {
                        if (request.callback != null) {
                            request.extras = extras;
                            request.callback.onCompleted();
                        }
                    }
                    // With the entry gone, a later timed cancel for this task finds no set and
                    // only logs.
                    taskSets.remove(seqId);
                }
            }
        }

        @Override
        public final void OnError(int seqId, int errorCode) {
            synchronized (taskSets) {
                Set<DownloadRequest> set = taskSets.get(seqId);
                if (set != null) {
                    for (DownloadRequest request : set) {
                        if (request.callback != null) {
                            // Every callback receives the engine's own error code, not the cancel
                            // code.
                            request.callback.onError(errorCode);
                        }
                    }
                    // Dropping the entry releases the request set, so a new download of the same
                    // URL starts a fresh set.
                    taskSets.remove(seqId);
                }
            }
        }

        @Override
        public final void OnStatistics(int seqId, @Nonnull HashMap<Integer, String> snap) {
            synchronized (taskSets) {
                Set<DownloadRequest> set = taskSets.get(seqId);
                if (set != null) {
                }
            }
        }
    }
}
