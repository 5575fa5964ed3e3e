/*
 * Callbacks a download reports through: the finished file, percent progress, and a failure code
 * with its cause.
 */
package com.ralsavo.component.download;

import java.io.File;

public interface DownloadListener {
    void onSuccess(File file, boolean checkFile);

    boolean onProgress(int progress);

    void onFail(int errCode, Throwable e);
}
