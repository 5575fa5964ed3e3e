/*
 * Contract for a download backend: start a URL-to-path download, and read or set per-pair running
 * and active flags.
 */
package com.ralsavo.component.download;

public interface DownloadEngine {

    void download(String downloadUrl, String toPath, String tag, DownloadListener listener);

    void markActive(String downloadUrl, String toPath);

    boolean isRunning(String downloadUrl, String toPath);

    boolean isActive(String downloadUrl, String toPath);
}
