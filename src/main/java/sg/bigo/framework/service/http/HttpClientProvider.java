/*
 * Supplies the shared OkHttp clients for long-poll, ping, upload and default use, along with
 * HttpRequester's request call.
 */
package sg.bigo.framework.service.http;

import okhttp3.OkHttpClient;

public interface HttpClientProvider extends HttpRequester {

    OkHttpClient getLongPollClient();

    OkHttpClient getPingClient();

    OkHttpClient getUploadClient();

    OkHttpClient getDefaultClient();
}
