/*
 * Receives the OkHttp response for one download, streams the body into a temp file, then copies
 * that file to the target path and reports the outcome. A 206 answer appends at the saved offset;
 * any other success restarts from zero. After each buffer the owner's activeMap is checked. A true
 * entry stops the copy, truncates the temp file to the bytes written and returns without calling
 * the listener, leaving the partial file in place. The owner's running and active entries for the
 * key are removed, or set false in onFailure, when the call ends.
 */
package com.ralsavo.component.download.http;

import com.ralsavo.component.download.DownloadListener;
import com.ralsavo.util.SLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import sg.bigo.common.FileUtils;
import sg.bigo.common.NetworkUtils;

final class FileDownloadCallback implements Callback {

    final HttpDownloader owner;
    final DownloadListener listener;
    final String key;
    /**
     * Length of the temp file when the request was built; 0 for a fresh download.
     */
    final long offset;
    final File tmpFile;
    final String targetPath;

    FileDownloadCallback(
            HttpDownloader owner,
            DownloadListener listener,
            String key,
            long offset,
            File tmpFile,
            String targetPath) {
        this.owner = owner;
        this.listener = listener;
        this.key = key;
        this.offset = offset;
        this.tmpFile = tmpFile;
        this.targetPath = targetPath;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        if (listener != null) {
            // Code 1002 covers network, response and unexpected errors; 1001 is used for a failed
            // copy to the target.
            listener.onFail(1002, e);
        }
        owner.runningMap.put(key, false);
        owner.activeMap.put(key, false);
    }

    @Override
    public final void onResponse(Call call, Response resp) throws IOException {
        InputStream inputStream = null;
        RandomAccessFile accessFile = null;
        try {
            long totalSize;
            long progressOffset;
            if ((resp != null) && resp.isSuccessful()) {
                totalSize = resp.body()
                        .contentLength();
                // 206: 服务器返回了部分内容，从断点续传
                if (206 == resp.code()) {
                    progressOffset = offset;
                    // The body holds only the remaining bytes, so the total is offset plus body
                    // length. With offset 4000 and a 6000-byte body the total is 10000; after 1000
                    // more bytes progress is 5000 * 100 / 10000 = 50.
                    totalSize = totalSize < 0 ? -1 : offset + totalSize;
                } else {
                    progressOffset = 0;
                    // A full body replaces any old partial data, so the stale temp file is removed
                    // before writing.
                    tmpFile.delete();
                }
                // Mode "rwd" writes file content to storage synchronously on each update.
                accessFile = new RandomAccessFile(tmpFile, "rwd");
                if (progressOffset > 0) {
                    accessFile.seek(offset);
                }

                inputStream = resp.body()
                        .byteStream();
                byte[] buf = new byte[8192];
                int len;
                while ((len = inputStream.read(buf)) != -1) {
                    accessFile.write(buf, 0, len);
                    progressOffset += len;
                    // When the length is unknown (-1) or zero, no progress is reported, which also
                    // avoids dividing by zero.
                    if (listener != null && totalSize > 0) {
                        listener.onProgress((int) (progressOffset * 100f / totalSize));
                    }

                    Boolean active = owner.activeMap.get(key);
                    if (active != null && active) {
                        accessFile.getFD()
                                .sync();
                        // Truncating drops any bytes past what this run wrote, so the length on
                        // disk matches the resume offset used next time.
                        accessFile.setLength(progressOffset);
                        owner.activeMap.remove(key);
                        owner.runningMap.remove(key);
                        // Early return skips the copy and the final map cleanup below; the finally
                        // block still closes the stream, file and response.
                        return;
                    }
                }
                accessFile.getFD()
                        .sync();
                File file = new File(targetPath);
                if (!file.getParentFile().exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    file.getParentFile().mkdirs();
                }
                if (file.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    file.delete();
                }
                // The temp file is deleted only after a successful copy, so a failed copy leaves
                // it for a later attempt.
                boolean isCopy = FileUtils.copyFile(tmpFile, file);
                if (isCopy) {
                    FileUtils.deleteFile(tmpFile);
                    if (listener != null) {
                        // checkFile is true when the download resumed from a nonzero offset.
                        listener.onSuccess(file, offset != 0);
                    }
                } else if (listener != null) {
                    listener.onFail(1001, new IOException("copy file fail.tmpFile:" + tmpFile));
                }
            } else {
                // The partial file is deleted only while the network is connected; a failure while
                // offline keeps it.
                if (NetworkUtils.isConnected()) {
                    FileUtils.deleteFile(tmpFile);
                }
                if (listener != null) {
                    listener.onFail(1002, new IOException("response fail. resp:" + resp));
                }
            }
        } catch (Exception e) {
            // Any exception, including write errors mid-stream, is reported as 1002 and leaves the
            // temp file as it is.
            SLog.warn("HttpDownloader", "doDownload#onResponse", e);
            if (listener != null) {
                listener.onFail(1002, e);
            }
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ignored) {
                }
            }
            if (accessFile != null) {
                try {
                    accessFile.close();
                } catch (Exception ignored) {
                }
            }
            if (resp != null) {
                try {
                    resp.close();
                } catch (Exception ignored) {
                }
            }
        }
        owner.activeMap.remove(key);
        owner.runningMap.remove(key);
    }
}
