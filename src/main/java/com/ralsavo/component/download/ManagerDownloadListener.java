/*
 * Bridges engine callbacks for one request back to DownloadManager. Each event is forwarded to the
 * request's own listener, and progress is saved on the request. When the download ends, the
 * request is removed from the shared list under DownloadManager.lock and another check is posted,
 * so waiting requests can start.
 */
package com.ralsavo.component.download;

import java.io.File;

import sg.bigo.log.LogFacade;

final class ManagerDownloadListener implements DownloadListener {

    final DownloadManager manager;
    final DownloadRequest task;

    ManagerDownloadListener(DownloadManager manager, DownloadRequest task) {
        this.manager = manager;
        this.task = task;
    }

    @Override
    public final void onSuccess(File file, boolean checkFile) {
        if (task.getListener() != null) {
            task.getListener().onSuccess(file, checkFile);
        }
        synchronized (DownloadManager.lock) {
            manager.tasks.remove(task);
        }
        manager.scheduleCheck();
        LogFacade.debug(DownloadManager.TAG, "downloadByHttp onSuccess: " + file.getAbsolutePath());
    }

    @Override
    public final boolean onProgress(int progress) {
        LogFacade.debug(DownloadManager.TAG, "downloadByHttp progress: " + progress);
        // Saved so DownloadManager.getTaskStatus can report it. The return value is the caller
        // listener's answer, or false when there is none.
        task.setProgress(progress);
        if (task.getListener() != null) {
            return task.getListener().onProgress(progress);
        }
        return false;
    }

    @Override
    public final void onFail(int errCode, Throwable e) {
        if (task.getListener() != null) {
            task.getListener().onFail(errCode, e);
        }

        // A pair flagged active by cancel is left alone, because cancel has already removed every
        // request with that URL.
        if (!manager.engine.isActive(task.getUrl(), task.getPath())) {
            synchronized (DownloadManager.lock) {
                manager.tasks.remove(task);
            }
            manager.scheduleCheck();
        }
        // Clearing the flag lets startPending dispatch this request again if it is still listed.
        task.setCancelled(false);
        LogFacade.debug(DownloadManager.TAG, "downloadByHttp onFail: " + errCode);
    }
}
