/*
 * Completes one ping started by PingTask. A network failure or a non-200 reply saves failCount + 1
 * for the URL's host, and then the task moves to the next host. Because the next ping starts from
 * here, pings run one after another.
 */
package sg.bigo.framework.service.http.client;

import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Response;

import sg.bigo.common.IoUtils;

final class PingCallback implements Callback {

    final PingTask task;
    final HttpUrl url;
    final int failCount;

    PingCallback(PingTask task, HttpUrl url, int failCount) {
        this.task = task;
        this.url = url;
        this.failCount = failCount;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        PingStatusStore.savePingFailed(url.host(), failCount+1);
        task.pingNext();
    }

    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        // A 200 reply leaves the stored record untouched, so its failure count is not reset.
        if (response.code() != HttpURLConnection.HTTP_OK) {
            PingStatusStore.savePingFailed(url.host(), failCount+1);
        }
        // Closed before the next ping so that this response's resources are released.
        IoUtils.close(response);
        task.pingNext();
    }
}
