package sg.bigo.framework.service.uploadfile;

import okhttp3.OkHttpClient;

/**
 * The upload component as the app registers it; its client also carries the crash reports.
 */
public interface UploadFileService extends UploadApi {
    OkHttpClient getUploadFileHtppClient();
}
