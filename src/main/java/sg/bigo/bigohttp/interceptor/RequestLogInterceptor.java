/*
 * Logs a debug line describing the connection before the request proceeds, and another with the
 * error, URL and server address if proceeding throws. The exception is then rethrown unchanged.
 * Both log steps run only while ClientHolder.isEnabled() returns false; the request and the
 * response are passed through as they are.
 */
package sg.bigo.bigohttp.interceptor;

import java.io.IOException;

import okhttp3.Connection;
import okhttp3.Interceptor;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import sg.bigo.bigohttp.BigoLog;
import sg.bigo.bigohttp.ClientHolder;

public final class RequestLogInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request req = chain.request();
        String url = req.url().toString();
        // print networking
        if (!ClientHolder.isEnabled()) {
            String host = null;
            // connection() is null in application interceptors, so host is logged as null there.
            // socketAddress is the resolved address and port of the route.
            if (chain.connection() != null && chain.connection().route() != null) {
                host = "" + chain.connection().route().socketAddress();
            }
            Connection conn = chain.connection();
            Protocol protocol = conn != null ? conn.protocol() : null;
            // This is the local address of the socket, or empty text when there is no connection
            // or socket.
            String localSocketAddress = conn != null && conn.socket() != null && conn.socket().getLocalSocketAddress() != null ?
                    conn.socket().getLocalSocketAddress().toString() : "";
            BigoLog.logDebug("bigo-http", "--> networking " + url + " (host:" + host + ") " + protocol + " - " + localSocketAddress);
        }

        try {
            return chain.proceed(req);
        } catch (Exception e) {
            if (!ClientHolder.isEnabled()) {
                ClientHolder.getRetryCount();
                final String protocol;
                String serIP = null;
                // Same null checks as above: protocol stays null without a connection. serIP is
                // only the IP address of the route, without the port.
                if (chain.connection() != null) {
                    protocol = chain.connection().protocol().toString();
                    if (chain.connection().route() != null) {
                        serIP = "" + chain.connection().route().socketAddress().getAddress();
                    }
                } else {
                    protocol = null;
                }

                BigoLog.logDebug("bigo-http", "--> " +
                        ",ErrorMessage:" + e.getMessage() +
                        ",url:" + url +
                        ",(serIP:" + serIP + ",clientIp:0.0.0.0)" +
                        ",protocol:" + protocol
                );
            }
            // The original exception is rethrown so callers see the same failure that was logged.
            throw e;
        }
    }
}
