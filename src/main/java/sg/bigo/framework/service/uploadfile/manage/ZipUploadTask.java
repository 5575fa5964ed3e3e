/*
 * Background job that uploads one stored zip through the UploadFileService component and reports
 * through a CacheUploadCallback. A null path or a missing file fails at once with code 1, which
 * RecordUploadCallback treats as final, so it drops the record.
 */
package sg.bigo.framework.service.uploadfile.manage;

import java.io.File;

import sg.bigo.core.component.ComponentRegistry;
import sg.bigo.framework.service.uploadfile.UploadFileService;

final class ZipUploadTask implements Runnable {
    final String zipPath;
    final LogUploader.UploadCallback callback;
    final int logType;
    final int uploadType;

    ZipUploadTask(String zipPath, LogUploader.UploadCallback callback, int logType, int uploadType) {
        this.zipPath = zipPath;
        this.callback = callback;
        this.logType = logType;
        this.uploadType = uploadType;
    }

    @Override
    public final void run() {
        if (zipPath == null) {
            if (callback != null) {
                callback.onFailure(1, "zip file not exists", null);
            }
            return;
        }
        File zipFile = new File(zipPath);
        if (zipFile.exists()) {
            // The component's result goes to CacheUploadCallback, which may delete the zip before
            // the task's own callback runs.
            ComponentRegistry.get(UploadFileService.class).uploadFile(zipFile, logType,
                    new CacheUploadCallback(this, zipFile));
        } else {
            if (callback != null) {
                callback.onFailure(1, "zip file not exists", null);
            }
        }
    }

}
