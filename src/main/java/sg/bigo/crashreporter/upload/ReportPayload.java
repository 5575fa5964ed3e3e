package sg.bigo.crashreporter.upload;

import okhttp3.ad;

/**
 * Report upload body, available through createRequestBody and as raw bytes.
 */
public interface ReportPayload {
    ad createRequestBody();

    /**
     * byte[] 形态的数据
     */
    byte[] getBytes2();

    long getContentLength();
}
