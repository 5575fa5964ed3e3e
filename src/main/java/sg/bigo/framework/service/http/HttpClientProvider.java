package sg.bigo.framework.service.http;

import okhttp3.ad;

/**
 * HttpClientManager builds each client on its first request and returns that same instance
 * afterwards.
 */
public interface HttpClientProvider extends HttpRequester {

    ad getLongPollClient();

    ad getPingClient();

    ad getUploadClient();

    ad getDefaultClient();
}
