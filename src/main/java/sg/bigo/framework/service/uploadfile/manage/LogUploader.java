/*
 * Queues log uploads on the background task pool. A Builder collects the log type, path, upload
 * type and callback; upload() starts an XlogUploadTask, while uploadZip() starts a ZipUploadTask
 * with no throttle. upload() keeps two static timestamps, one for xlog type 11 and one shared by
 * every other type, and drops a call that arrives within 3.5 seconds of the last accepted call of
 * its kind.
 */
package sg.bigo.framework.service.uploadfile.manage;

import java.io.FileFilter;

import sg.bigo.core.task.TaskSource;
import sg.bigo.core.task.TaskType;

public final class LogUploader {
    /**
     * 0 means nothing has been accepted yet, so the first call of each kind always passes.
     */
    private static long lastUploadTime = 0;
    private static long lastXlogUploadTime = 0;

    /**
     * Gives the upload type a failed record drops to: 3 gives 2, 2 gives 1, and 1 or any other
     * value gives -1, which means the record is dropped.
     */
    public static int toRecordType(int uploadType) {
        switch (uploadType) {
            case 1:
                return -1;
            case 2:
                return 1;
            case 3:
                return 2;
            default:
                return -1;

        }
    }

    public static final class Builder {

        private String extraTag = "";
        private String extraValue;
        private FileFilter fileFilter;
        private int logType = 0;
        private String extraContent;
        private String filePath;
        /**
         * Default 3, the highest type toRecordType steps down from.
         */
        private int uploadType = 3;
        private UploadCallback callback;


        public Builder(int logType) {
            this.logType = logType;
        }

        public final Builder setCallback(UploadCallback callback) {
            this.callback = callback;
            return this;
        }

        public final Builder setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public final Builder setUploadType(int uploadType) {
            this.uploadType = uploadType;
            return this;
        }


        /**
         * execute up load
         *
        */
        public final void upload() {
            boolean isTrigger = false;
            long now;
            long step;
            if (isXlogType(logType)) {
                if (lastXlogUploadTime == 0) {
                    now = System.currentTimeMillis();
                    lastXlogUploadTime = now;
                    isTrigger = true;
                } else {
                    now = System.currentTimeMillis();
                    step = now - lastXlogUploadTime;
                    // Needs strictly more than 3500 ms. Example: last accepted at 10000 and a call
                    // at 12000 give step 2000, so the call is dropped, the timestamp is left
                    // unchanged and the callback is never called.
                    if (step > 1000 * 3.5) {
                        lastXlogUploadTime = now;
                        isTrigger = true;
                    } else {
                        isTrigger = false;
                    }
                }
            } else {
                if (lastUploadTime == 0) {
                    now = System.currentTimeMillis();
                    lastUploadTime = now;
                    isTrigger = true;
                } else {
                    now = System.currentTimeMillis();
                    step = now - lastUploadTime;
                    if (step > 1000 * 3.5) {
                        lastUploadTime = now;
                        isTrigger = true;
                    } else {
                        isTrigger = false;
                    }
                }
            }

            if (isTrigger) {
                Runnable task = new XlogUploadTask(filePath, logType, callback, extraContent, fileFilter,
                        uploadType, extraTag, extraValue);
                TaskSource.getInstance().execute(TaskType.BACKGROUND, task);
            }
        }

        /**
         * RecordManager.retryAll calls this, so each stored record is queued at once.
         */
        final void uploadZip() {
            Runnable task = new ZipUploadTask(filePath, callback, logType, uploadType);
            TaskSource.getInstance().execute(TaskType.BACKGROUND, task);
        }
    }

    public interface UploadCallback {

        /**
         * success callback
         */
        void onSuccess(int errCode, String url);

        /**
         * failure callback
         */
        void onFailure(int errCode, String msg, Throwable cause);
    }

    /**
     * Only type 11 counts as xlog.
     */
    static boolean isXlogType(int logType) {
        return logType == 11;
    }

}
