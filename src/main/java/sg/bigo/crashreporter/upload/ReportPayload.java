package sg.bigo.crashreporter.upload;

import okhttp3.OkHttpClient;

/**
 * Who sends the crash reports (uid and token) and the client they go out with.
 */
public interface ReportPayload {
    long getUid();

    byte[] getTokenBytes();

    OkHttpClient getHttpClient();
}
