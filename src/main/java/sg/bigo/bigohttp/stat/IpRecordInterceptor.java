/*
 * OkHttp interceptor that stores the connected server's IPv4 address in the calling thread's
 * current HttpStat before passing the request on down the chain.
 */
package sg.bigo.bigohttp.stat;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Records the server ip of the current connection into the current thread's stat.
 */

public final class IpRecordInterceptor implements Interceptor {

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        HttpStat current = HttpStatManager.getInstance().getCurrent();
        // When there is no current stat, connection, route or address, serverIp is left as it was.
        if (!(current == null || chain.connection() == null || chain.connection().route() == null || chain.connection().route().socketAddress() == null || chain.connection().route().socketAddress().getAddress() == null)) {
            try {
                byte[] address = chain.connection().route().socketAddress().getAddress().getAddress();
                int first = toUnsignedInt(address[0]);
                int second = toUnsignedInt(address[1]);
                int third = toUnsignedInt(address[2]);
                // the first address byte ends up in the lowest bits
                current.serverIp = address.length == 4 ? (toUnsignedInt(address[3]) << 24 | third << 16 | second << 8 | first) : 0;
            } catch (Exception e) {
                current.serverIp = 0;
            }
        }
        return chain.proceed(request);
    }

    /**
     * Equivalent to b & 255: -1 gives 127 | 128 = 255.
     */
    private static int toUnsignedInt(byte b) {
        int i = b & 127;
        if (b < 0) {
            return i | 128;
        }
        return i;
    }
}
