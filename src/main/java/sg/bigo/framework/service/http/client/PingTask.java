/*
 * Pings each known host once over the download client, one request at a time, and does nothing
 * while the device is offline. run fetches the host list and starts the chain, and each
 * PingCallback calls pingNext when its request finishes.
 */
package sg.bigo.framework.service.http.client;

import android.text.TextUtils;

import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Request;

import sg.bigo.common.NetworkUtils;

final class PingTask implements Runnable {

    private List<String> pendingHosts;
    final HttpClientManager owner;

    PingTask(HttpClientManager owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (!NetworkUtils.isConnected()) {
            return;
        }

        pendingHosts = PingStatusStore.getHostList();
        pingNext();
    }

    /**
     * Synchronized because it is entered from run and from OkHttp callback threads. A skipped host
     * recurses straight to the next one, while a pinged host returns and resumes from its
     * callback.
     */
    final synchronized void pingNext() {
        if (pendingHosts != null && !pendingHosts.isEmpty()) {
            String host = pendingHosts.remove(0);
            PingStatusStore.PingRecord record = PingStatusStore.getPingRecord(host);
            if (record != null) {
                long currentTime = System.currentTimeMillis();
                // a host that failed often within the last three days is skipped
                boolean skipHost = Math.abs(record.time - currentTime) <= 3 * 24 * 60 * 60 * 1000 //
                && (record.failTimes >= 10 //
                || TextUtils.equals(record.scheme, "http") //
                && TextUtils.equals(record.scheme, "https"));
                if (skipHost) {
                    pingNext();
                    return;
                }
            }
            // Passed to the callback so that a failure is saved as this count plus one; a host
            // with no record starts at 0, so its first failure stores 1.
            final int failTimes = record != null ? record.failTimes : 0;

            HttpUrl.Builder urlBuilder = new HttpUrl.Builder();
            urlBuilder.scheme("http").host(host).addPathSegment("ping");
            int port = PingStatusStore.getPort("http", host);
            // Only 1 to 65535 is a usable port; -1 from getPort, or any other value, falls back to
            // 80, the default for http.
            if (port > 0 && port <= 0xFFFF) {
                urlBuilder.port(port);
            } else {
                urlBuilder.port(HttpUrl.defaultPort("http"));
            }
            final HttpUrl url = urlBuilder.build();

            Request request = new Request.Builder().url(url).tag(new PingStatusStore.PingRecord()).build();

            owner.clientPool.buildDownloadClient().newCall(request).enqueue(new PingCallback(this, url, failTimes));
        }
    }

}
