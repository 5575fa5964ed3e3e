/*
 * Runs HTTP downloads through OkHttp, keyed by URL followed by path. download hands work to the
 * NETWORK task pool. doDownload2 claims the key in runningMap under this object's monitor so a
 * pair runs once at a time. It then makes one synchronous request to learn whether byte ranges are
 * accepted, and enqueues the real request with a Range header taken from the temp file's length.
 * FileDownloadCallback writes the body, and both ConcurrentHashMaps are shared with it: runningMap
 * marks a pair in flight, and a true activeMap entry asks it to stop.
 */
package com.ralsavo.component.download.http;

import android.text.TextUtils;

import com.ralsavo.component.download.DownloadEngine;
import com.ralsavo.component.download.DownloadListener;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import sg.bigo.common.AppContext;
import sg.bigo.common.NetworkUtils;
import sg.bigo.core.task.TaskSource;
import sg.bigo.core.task.TaskType;
import sg.bigo.log.LogFacade;

public final class HttpDownloader implements DownloadEngine {

    private OkHttpClient client;

    volatile Map<String, Boolean> activeMap;

    volatile Map<String, Boolean> runningMap;

    public HttpDownloader(OkHttpClient client) {
        this.client = client;
        activeMap = new ConcurrentHashMap<>();
        runningMap = new ConcurrentHashMap<>();
    }

    @Override
    public final void download(String url, String path, String tag, DownloadListener listener) {
        TaskSource.getInstance()
                .execute(TaskType.NETWORK, () -> doDownload2(url, path, tag, listener));
    }

    @Override
    public final void markActive(String downloadUrl, String toPath) {
        // The key need not exist yet; the flag is read by FileDownloadCallback's write loop.
        activeMap.put(buildKey(downloadUrl, toPath), true);
    }

    @Override
    public final boolean isRunning(String downloadUrl, String toPath) {
        Boolean running = runningMap.get(buildKey(downloadUrl, toPath));
        // A missing key counts as false.
        return running == null ? false : running;
    }

    @Override
    public final boolean isActive(String downloadUrl, String toPath) {
        Boolean active = activeMap.get(buildKey(downloadUrl, toPath));
        return active == null ? false : active;
    }

    /**
     * The key is the URL directly followed by the path.
     */
    private static String buildKey(String url, String toPath) {
        return url + toPath;
    }

    private void doDownload2(String url, String path, String tag, DownloadListener listener) {
        LogFacade.debug("HttpDownloader", "doDownload() called with: url = [" + url + "], path = [" + path + "], listener = [" + listener
                + "]");
        // An empty or null URL fails at once with 1003.
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onFail(1003, new IllegalArgumentException("url:" + url));
            }
            return;
        }
        // When offline it returns without calling the listener and without touching either map.
        if (!NetworkUtils.isConnected()) {
            return;
        }
        Response resp;
        Request request;
        String key = buildKey(url, path);
        // Check-and-set under the monitor, so two pool tasks for the same pair cannot both claim
        // it.
        synchronized (this) {
            Boolean running = runningMap.get(key);
            if (running != null && running) {
                return;
            }
            runningMap.put(key, true);
        }

        // Throttled by HttpDownloadCache to one scan per 12 hours.
        HttpDownloadCache.cleanExpired();

        File tmpFile = HttpDownloadCache.getTmpFile(AppContext.getContext(), url);
        // With no usable temp directory it reports 1001 and releases the key so a later attempt
        // can run.
        if (tmpFile == null) {
            if (listener != null) {
                listener.onFail(1001, new IOException("tmpFile not found." + "tmpFile:" + tmpFile));
            }
            runningMap.remove(key);
            return;
        }

        runningMap.put(key, true);
        // Clears any leftover stop request so the new run is not stopped on its first buffer.
        activeMap.put(key, false);
        long offset = 0;
        try {
                        // The first request carries the tag as "stat_id" and runs synchronously on
                        // this pool thread only to read headers, then is closed.
                        request = new Request.Builder().url(url).header("stat_id", tag).build();
            resp = client.newCall(request).execute();
            resp.close();

            // 服务器支持断点续传时，从已下载的长度继续
            if ("bytes".equalsIgnoreCase(resp.header("Accept-Ranges"))) {
                // The resume offset is the temp file's length; 4000 bytes on disk gives
                // "bytes=4000-". If that length equals the reported content length, the file is
                // deleted and the download starts again from 0.
                if (tmpFile.exists()) {
                    offset = tmpFile.length();
                    if (resp.body().contentLength() == offset) {
                        //noinspection ResultOfMethodCallIgnored
                        tmpFile.delete();
                        offset = 0;
                    }
                }
                request = new Request.Builder().url(url)
                        .addHeader("RANGE",
                                "bytes=" + offset + "-")
                        .build();
            } else {
                // Without range support the whole body is fetched, and the callback deletes any
                // old temp file before writing.
                request = new Request.Builder().url(url).build();
            }
            // Asynchronous: runningMap stays true until FileDownloadCallback finishes or fails.
            client.newCall(request).enqueue(new FileDownloadCallback(this, listener, key, offset, tmpFile, path));
        } catch (IOException | IllegalArgumentException e) {
            if (listener != null) {
                listener.onFail(
                        (e instanceof IOException) ? 1002 : 1003,
                        e);
            }
            activeMap.remove(key);
            runningMap.remove(key);
        }
    }
}
