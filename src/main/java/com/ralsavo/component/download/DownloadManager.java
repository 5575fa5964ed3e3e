/*
 * Keeps a shared, lock-guarded list of download requests and feeds them to one HTTP-backed engine.
 * enqueue adds requests not already listed by URL and path, then posts a check 200 ms later
 * through ThreadUtils.postDelayed. The check starts requests the engine does not report running,
 * each with a ManagerDownloadListener. That listener removes the request and posts another check
 * on success, and also on failure unless the pair is flagged active. cancel drops requests from
 * the list and sets the engine's active flag for running ones, which the HTTP callback reads to
 * stop writing. Progress saved on each request is read back by getTaskStatus.
 */
package com.ralsavo.component.download;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import com.ralsavo.component.download.http.HttpDownloader;
import com.ralsavo.component.http.HttpClients;

import sg.bigo.common.ThreadUtils;
import sg.bigo.log.LogFacade;

/**
 * 维护全局下载任务列表，任务列表有变化时进行检查，如果有空余的位置启动等待中的任务
 *
 * {@link #getInstance() 调用入口在这里}
 */
public class DownloadManager {

    static final String TAG = "DownloadManager";
    /**
     * volatile is required by the double-checked locking in getInstance, so another thread never
     * sees a half-built instance.
     */
    private volatile static DownloadManager instance;

    /**
     * 维护全局下载任务列表，任务列表有变化时进行检查，如果有空余的位置启动等待中的任务
     */
    Vector<DownloadRequest> tasks = new Vector<DownloadRequest>();
    /**
     * Static lock that guards every multi-step read or change of tasks, here and in
     * ManagerDownloadListener; Vector's own per-call locking does not cover iteration.
     */
    static final Object lock = new Object();
    private boolean paused = false;
    /**
     * One Runnable instance is reused for every delayed post.
     */
    private Runnable checkRunnable = () -> startPending();
    DownloadEngine engine;

    /**
     * 获取下载管理器的
     * @return 下载管理器
     */
    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    private DownloadManager() {
        // The engine is built once with the shared download OkHttp client and used for the
        // manager's whole lifetime.
        engine = new HttpDownloader(HttpClients.getHttpClientDownload());
    }

    public final void enqueue(DownloadRequest... tasksNeed) {
        synchronized (lock){
            // Duplicates by URL and path are dropped, both against the list and within the same
            // call, because each add is visible to the next hasEquivalent.
            for (int i = 0; i < tasksNeed.length; i++) {
                if (!hasEquivalent(tasksNeed[i])) {
                    tasks.add(tasksNeed[i]);
                }
            }
        }
        // Posted outside the lock; the check itself runs later and takes the lock again.
        scheduleCheck();
    }

    /**
     * 200毫秒后检查任务列表，启动等待中的任务
     */
    public final void scheduleCheck() {
        LogFacade.debug(TAG, "checkUpdate");
        ThreadUtils.postDelayed(checkRunnable,  200);
    }

    /**
     * 取消任务
     * @param downloadUrl 下载地址
     * @param path 本地缓存地址
     */
    public final void cancel(String downloadUrl, String path) {
        synchronized (lock) {
            for (Iterator<DownloadRequest> iterator = tasks.iterator(); iterator.hasNext(); ) {
                // Matching is by URL only, so every listed request with this URL is removed
                // whatever its path; path is used only for the engine flag lookup.
                if (downloadUrl.equals(iterator.next().getUrl())) {
                    // markActive sets the flag FileDownloadCallback polls after each buffer; the
                    // write loop then truncates the temp file to the bytes written and returns
                    // without any listener call.
                    if (engine.isRunning(downloadUrl, path)) {
                        engine.markActive(downloadUrl, path);
                    }
                    // Removing through the iterator avoids ConcurrentModificationException during
                    // the loop.
                    iterator.remove();
                }
            }
        }
    }

    /**
     * 是否有相同的任务需要被下载
     * @param request req
     * @return 是否相同的任务需要下载
     */
    private boolean hasEquivalent(DownloadRequest request) {
        synchronized (lock){
            for(DownloadRequest task: tasks){
                // TextUtils.equals treats two nulls as equal, so null URLs or paths still match
                // each other.
                if(TextUtils.equals(request.getUrl(), task.getUrl())){
                    if(TextUtils.equals(request.getPath(), task.getPath())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void startPending() {
        if (paused) {
            return;
        }
        // Quick exit without the lock; the list is read again under the lock below.
        if (tasks.isEmpty()) {
            return;
        }

        List<DownloadRequest> taskList = new ArrayList<>();

        synchronized (lock) {
            int taskSize = tasks.size();
            int startTaskNum = 0;
            // Picks at most three requests the engine does not report running; running ones are
            // skipped and not counted. With five requests where only the first is running, indices
            // 1 to 3 are picked. Requests already flagged cancelled count toward the three here
            // but are skipped below.
            for (int i = 0; i < taskSize && startTaskNum < 3; i++) {
                String downloadUrl = tasks.get(i).getUrl();
                String path = tasks.get(i).getPath();
                if (!engine.isRunning(downloadUrl, path)) {
                    taskList.add(tasks.get(i)) ;
                    startTaskNum++;
                }
            }
        }

        // Engine calls happen outside the lock, and isRunning is checked again because a download
        // may have started since the list was read.
        for (DownloadRequest downloadRequest: taskList) {
            if (downloadRequest != null && !engine.isRunning(downloadRequest.getUrl(), downloadRequest.getPath())) {
                if (downloadRequest.isCancelled()) {
                    continue;
                }
                // The flag marks the request as dispatched, so later passes skip it while
                // engine.download is still queued and runningMap is not yet set;
                // ManagerDownloadListener.onFail resets it to false.
                downloadRequest.setCancelled(true);

                engine.download(downloadRequest.getUrl(), downloadRequest.getPath(), downloadRequest.getTag(), new ManagerDownloadListener(this, downloadRequest));
            }
        }
    }


    /**
     * True only when a listed request has both the same URL and the same path.
     */
    public final boolean containsTask(String downloadUrl, String path) {

        synchronized (lock) {
            for (DownloadRequest a : tasks) {
                if (TextUtils.equals(downloadUrl, a.getUrl())) {
                    if (TextUtils.equals(path, a.getPath())) {
                        return true;
                    }
                }
            }
        }
        return false;

    }


    /**
     * 获取下载进度
     */
    public final int getTaskStatus(String downloadUrl, String path) {
        // Returns the last percent stored by ManagerDownloadListener.onProgress; 0 both for an
        // unknown pair and for a request with no progress yet.
        synchronized (lock) {
            for (DownloadRequest a : tasks) {
                if (TextUtils.equals(downloadUrl, a.getUrl())) {
                    if (TextUtils.equals(path, a.getPath())) {
                        return a.getProgress();
                    }
                }
            }
        }
        return 0;
    }


}
