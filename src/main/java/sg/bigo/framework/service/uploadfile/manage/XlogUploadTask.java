/*
 * Background job that picks what to upload and hands it to the UploadFileService component with a
 * ForwardingCallback. With no path and a non-xlog type, it flushes the Logger, uses the xlog
 * folder under the app's external files dir, and may first write extraContent into an extra file
 * there. Otherwise it uses the given path as it is. A missing source fails at once through the
 * callback with code -1.
 */
package sg.bigo.framework.service.uploadfile.manage;

import android.text.TextUtils;

import java.io.File;
import java.io.FileFilter;

import sg.bigo.common.AppContext;
import sg.bigo.common.FileUtils;
import sg.bigo.core.component.ComponentRegistry;
import sg.bigo.framework.service.uploadfile.UploadApi;
import sg.bigo.framework.service.uploadfile.UploadFileService;
import sg.bigo.log.Logger;

final class XlogUploadTask implements Runnable {
    final String filePath;
    final int logType;
    final LogUploader.UploadCallback callback;
    final String extraContent;
    final FileFilter fileFilter;
    final int uploadType;
    final String extraTag;
    final String extraValue;

    XlogUploadTask(String filePath, int logType, LogUploader.UploadCallback callback, String extraContent,
                   FileFilter fileFilter, int uploadType, String extraTag, String extraValue) {
        this.filePath = filePath;
        this.logType = logType;
        this.callback = callback;
        this.extraContent = extraContent;
        this.fileFilter = fileFilter;
        this.uploadType = uploadType;
        this.extraTag = extraTag;
        this.extraValue = extraValue;
    }

    @Override
    public final void run() {
        File directory;
        // Example: type 11 with an empty path skips this branch; new File("") does not exist, so
        // the task fails with code -1.
        if ((filePath == null || filePath.isEmpty()) && !LogUploader.isXlogType(logType)) {
            Logger.flush();
            File dir = new File(AppContext.getContext().getExternalFilesDir(null)
                    + File.separator + "xlog");
            if (!dir.exists() || dir.isFile()) {
                if (callback != null) {
                    callback.onFailure(-1, "xlog dir not exists", null);
                }
                return;
            }
            if (!TextUtils.isEmpty(extraContent)) {
                // Example: logType 5 writes extra_5_xlog, and any old copy is deleted first so
                // only this content remains.
                File xlogFile = new File(dir, "extra_" + logType + "_xlog");
                if (xlogFile.exists()) {
                    xlogFile.delete();
                }
                FileUtils.writeString(xlogFile, extraContent);
            }
            directory = dir;
        } else {
            File file = new File(filePath);
            if (!file.exists()) {
                if (callback != null) {
                    callback.onFailure(-1, "sourceFile not exists",
                            null);
                }
                return;
            }
            directory = file;
        }
        UploadApi uploadApi = ComponentRegistry.get(UploadFileService.class);
        // The chosen path may be a single file or a directory; the filter, tag and value are
        // passed on unchanged.
        uploadApi.uploadDirectory(directory, fileFilter, logType, uploadType, extraTag, extraValue,
                new ForwardingCallback(this));
    }

}
