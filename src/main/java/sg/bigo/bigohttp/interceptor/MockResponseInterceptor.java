/*
 * Ends the chain for requests that ClassChecker.isCallerClass accepts by answering with a locally
 * built empty response instead of calling the server; all other requests pass through.
 */
package sg.bigo.bigohttp.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

import sg.bigo.bigohttp.ClassChecker;

/**
 * if caller is preconnect, return mock response. preconnect is done.
 */
final class MockResponseInterceptor implements Interceptor{
    final PreConnectInterceptor owner;

    MockResponseInterceptor(PreConnectInterceptor owner) {
        this.owner = owner;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        if (!ClassChecker.isCallerClass(chain.request())) {
            return chain.proceed(chain.request());
        }

        // Built without any network I/O: status 200 with message OK, protocol HTTP/2, and an empty
        // body with no media type.
        Response mockResponse = new Response.Builder()
                .request(chain.request())
                .code(200)
                .message("OK")
                .protocol(Protocol.HTTP_2)
                .body(ResponseBody.create(null, ""))
                .build();

        return mockResponse;
    }
}
