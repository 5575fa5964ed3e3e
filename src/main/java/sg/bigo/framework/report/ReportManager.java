/*
 * init copies the saved message into pending. start then needs both a payload from setPayload and
 * a non-empty pending before it queues one upload on the NETWORK pool. upload posts the message as
 * JSON with the uid, app id, user agent and token.
 */
package sg.bigo.framework.report;

import android.text.TextUtils;
import android.util.Base64;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import sg.bigo.core.task.TaskSource;
import sg.bigo.core.task.TaskType;
import sg.bigo.crashreporter.base.CrashPrefs;
import sg.bigo.crashreporter.upload.CrashConfig2;
import sg.bigo.crashreporter.upload.ReportPayload;
import sg.bigo.log.Logger;

/**
 * Uploads the crash report that the last crash saved (CrashPrefs) to UPLOAD_URL_PREFIX, and clears
 * it once the server has taken it.
 */
public final class ReportManager {
    private static final String TAG = "ReportManager";
    private static final ReportManager instance = new ReportManager();
    private ReportPayload payload;
    private String pending;

    public static ReportManager getInstance() {
        return instance;
    }

    public void setPayload(ReportPayload payload) {
        this.payload = payload;
    }

    /**
     * Picks up the report saved by the previous run.
     */
    public void init() {
        pending = CrashPrefs.getReportMessage();
    }

    public void start() {
        // Read into a local so the lambda captures this exact message even after pending is
        // cleared.
        final String message = pending;
        if (payload == null || TextUtils.isEmpty(message)) {
            return;
        }
        // Cleared before queuing, so a second start in this run does not upload the same message
        // twice.
        pending = null;
        TaskSource.getInstance().execute(TaskType.NETWORK, () -> upload(message));
    }

    private void upload(String message) {
        String url = CrashConfig2.getUploadUrlPrefix() + "uid=" + payload.getUid() + "&appid=" + CrashConfig2.getAppId()
                + "&type=crash";
        Request request = new Request.Builder().url(url)
                .header("User-Agent", CrashConfig2.getUserAgent())
                .header("token", Base64.encodeToString(payload.getTokenBytes(), Base64.NO_WRAP))
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), message))
                .build();
        // try-with-resources closes the response on every path.
        try (Response response = payload.getHttpClient().newCall(request).execute()) {
            if (response.isSuccessful()) {
                // The saved report is cleared only on a 2xx reply; on a failed call or an
                // exception it stays in CrashPrefs.
                CrashPrefs.clearReportMessage(message);
            } else {
                Logger.warn(TAG, "crash report upload failed: " + response.code());
            }
        } catch (Exception e) {
            Logger.warn(TAG, "crash report upload failed: " + e);
        }
    }
}
