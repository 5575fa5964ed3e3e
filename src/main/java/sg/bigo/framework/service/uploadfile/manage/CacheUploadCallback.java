/*
 * Passes the result of a cached zip upload to the task's callback and logs each outcome. On
 * failure it first deletes the zip file when LogUploader.toRecordType gives -1 for the task's
 * upload type, which covers type 1 and any unknown value.
 */
package sg.bigo.framework.service.uploadfile.manage;

import java.io.File;

import sg.bigo.log.LogFacade;

final class CacheUploadCallback implements LogUploader.UploadCallback {


    final ZipUploadTask task;
    final File file;


    CacheUploadCallback(ZipUploadTask task, File file) {
        this.task = task;
        this.file = file;
    }


    @Override
    public final void onSuccess(int i, String s) {
        LogFacade.info("log_uploader", "uploadByCache success , uploadType:" + task.uploadType);
        // The wrapped callback is optional, so both outcomes check it for null.
        if (task.callback != null) {
            task.callback.onSuccess(i, s);
        }
    }

    @Override
    public final void onFailure(int i, String s, Throwable throwable) {
        LogFacade.info("log_uploader", " uploadByCache onFailure");
        int recordType = LogUploader.toRecordType(task.uploadType);
        if (recordType == -1) {
            file.delete();
        }
        if (task.callback != null) {
            task.callback.onFailure(i, s, throwable);
        }
    }
}
