package sg.bigo.framework.service.uploadfile;

import android.content.Context;
import android.util.Pair;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Interceptor that replays a request once when the first attempt fails with an IOException.
 */
public final class RetryInterceptor implements Interceptor {
    private Context context;

    public RetryInterceptor(Context context) {
        this.context = context;
    }

    @Override public final Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            // retry either rethrows e or returns a pair, so a second failure propagates from here.
            Pair<Request, Response> retry = retry(chain, request, e);
            response = retry != null ? retry.second : null;
        }
        return response;
    }

    /**
     * Retries the request once unless the failure was a cancellation.
     *
     * @param chain intercept chain
     * @param request origin request
     * @param e ioexception
     * @return the retried request and its response
     * @throws IOException if the request was canceled or the retry fails
     */
    private static Pair<Request, Response> retry(Chain chain, Request request, IOException e ) throws IOException {
        String message = e.getMessage();
        // A null message is treated as empty so the cancellation check cannot throw.
        if (message == null) {
            message = "";
        }
        // A cancelled call is not replayed; the original exception is rethrown as is.
        if (message.contains("Canceled")) {
            throw e;
        }
        if (chain == null || request == null) {
            throw e;
        }
        return Pair.create(request, chain.proceed(request));
    }
}
