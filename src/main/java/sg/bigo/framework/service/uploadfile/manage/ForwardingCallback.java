/*
 * Passes the result of a directory upload started by an XlogUploadTask to that task's optional
 * callback unchanged. Success is logged with the upload type.
 */
package sg.bigo.framework.service.uploadfile.manage;

import sg.bigo.log.LogFacade;

final class ForwardingCallback implements LogUploader.UploadCallback {

    final XlogUploadTask task;

    ForwardingCallback(XlogUploadTask task) {
        this.task = task;
    }

    @Override
    public final void onSuccess(int code, String url) {
        LogFacade.info("log_uploader", "uploadSuccess,uploadType:" + task.uploadType);
        if (task.callback != null) {
            task.callback.onSuccess(code, url);
        }
    }

    @Override
    public final void onFailure(int code, String errMessage, Throwable cause) {
        // The failure log carries no code or message; those reach only the wrapped callback.
        LogFacade.info("log_uploader", " upload onFailure");

        if (task.callback != null) {
            task.callback.onFailure(code, errMessage, cause);
        }
    }
}
