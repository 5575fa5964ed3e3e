/*
 * Zips a directory, or a single file, into the app cache and posts it as a multipart form. The
 * result arrives through an UploadCallback. post runs the request synchronously, so the callback
 * fires on the caller's thread before the upload method returns. On a failed directory upload, the
 * zip is either deleted or handed to RecordManager as an UploadTask, depending on the upload type.
 * The connectivity receiver is registered in the constructor, and the HTTP client is built in
 * onInitialize.
 */
package sg.bigo.framework.service.uploadfile;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import sg.bigo.core.component.BaseComponent;
import sg.bigo.crashreporter.upload.CrashConfig2;
import sg.bigo.framework.service.uploadfile.manage.LogUploader;
import sg.bigo.framework.service.uploadfile.manage.NetworkChangedReceiver;
import sg.bigo.framework.service.uploadfile.manage.RecordManager;
import sg.bigo.framework.service.uploadfile.manage.UploadTask;

/**
 * Posts log zips to UPLOAD_URL_PREFIX. A directory upload that fails is kept as a retry record,
 * which runs again when the network comes back.
 */
public final class UploadFileServiceImpl extends BaseComponent<ClientInfo> implements UploadFileService {
    /**
     * Set in onInitialize, so it is null before that runs.
     */
    private OkHttpClient client;

    public UploadFileServiceImpl(Context context, ClientInfo clientInfo) {
        super(context, clientInfo);
        // Registered once per instance, in the constructor, so it listens before onInitialize has
        // built the client.
        context.registerReceiver(new NetworkChangedReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onInitialize() {
        // The write timeout is longest (60 s) because the request body is the whole zip; connect
        // takes 15 s and read 30 s.
        client = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
    }

    @Override
    public OkHttpClient getUploadFileHtppClient() {
        return client;
    }

    @Override
    public void uploadDirectory(File directory, FileFilter fileFilter, int logType, int uploadType, String tag,
                                String value, LogUploader.UploadCallback callback) {
        // Gives a name such as upload_log_3_<millis>.zip in the cache directory.
        File zip = new File(context.getCacheDir(), "upload_log_" + logType + "_" + System.currentTimeMillis() + ".zip");
        try {
            zip(directory, fileFilter, zip);
        } catch (IOException e) {
            // A partly written zip is removed and the caller fails with -1 before any network call
            // is made.
            zip.delete();
            callback.onFailure(-1, "zip failed", e);
            return;
        }
        // The wrapping callback decides what happens to the zip before it forwards the outcome.
        post(zip, logType, tag, value, new LogUploader.UploadCallback() {
            @Override
            public void onSuccess(int errCode, String url) {
                zip.delete();
                callback.onSuccess(errCode, url);
            }

            @Override
            public void onFailure(int errCode, String msg, Throwable cause) {
                // -1 means this upload type keeps no retry record, so the zip is deleted;
                // otherwise its path stays on disk for the recorded UploadTask.
                int recordType = LogUploader.toRecordType(uploadType);
                if (recordType == -1) {
                    zip.delete();
                } else {
                    RecordManager.getInstance().addTask(UploadTask.create(logType, zip.getPath(), recordType));
                }
                callback.onFailure(errCode, msg, cause);
            }
        });
    }

    @Override
    public void uploadFile(File file, int logType, LogUploader.UploadCallback callback) {
        // Sends the file as it is: no zipping, no extra field, no retry record, and the file is
        // never deleted here.
        post(file, logType, null, null, callback);
    }

    private void post(File file, int logType, String tag, String value, LogUploader.UploadCallback callback) {
        try {
            MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("uid", String.valueOf(delegate.getUid()))
                    .addFormDataPart("appid", String.valueOf(delegate.getAppId()))
                    .addFormDataPart("deviceid", delegate.getDeviceId())
                    .addFormDataPart("logtype", String.valueOf(logType));
            // The extra field is added only when tag is non-empty and value is non-null; e.g. tag
            // "" sends nothing extra.
            if (tag != null && !tag.isEmpty() && value != null) {
                body.addFormDataPart(tag, value);
            }
            // The part is always typed application/zip, including files sent through uploadFile.
            body.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/zip"), file));
            // The cookie bytes are decoded as UTF-8 into the Cookie header; the form goes to the
            // URL prefix itself.
            Request request = new Request.Builder().url(CrashConfig2.getUploadUrlPrefix())
                    .header("Cookie", new String(delegate.getCookie(), StandardCharsets.UTF_8))
                    .post(body.build()).build();
            try (Response response = client.newCall(request).execute()) {
                // The body is read before the status check, so both callbacks carry the server's
                // text, or "" when there is no body.
                String text = response.body() != null ? response.body().string() : "";
                if (response.isSuccessful()) {
                    callback.onSuccess(response.code(), text);
                } else {
                    callback.onFailure(response.code(), text, null);
                }
            }
        } catch (Exception e) {
            // Any exception here, from building the request or from the call, is reported as -1
            // with its message, which may be null.
            callback.onFailure(-1, e.getMessage(), e);
        }
    }

    private static void zip(File source, FileFilter fileFilter, File zip) throws IOException {
        // A directory gives its children that pass the filter; any other path is zipped alone.
        File[] files = source.isDirectory() ? source.listFiles(fileFilter) : new File[]{source};
        byte[] buffer = new byte[8192];
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // A null listing is treated as empty, which still yields a valid zip with no entries.
            for (File file : files == null ? new File[0] : files) {
                // Subdirectories are skipped rather than walked, so the zip is flat and entries
                // are named by file name only.
                if (!file.isFile()) {
                    continue;
                }
                out.putNextEntry(new ZipEntry(file.getName()));
                try (InputStream in = new FileInputStream(file)) {
                    // read returns -1 at end of file, which ends the copy loop.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                out.closeEntry();
            }
        }
    }
}
