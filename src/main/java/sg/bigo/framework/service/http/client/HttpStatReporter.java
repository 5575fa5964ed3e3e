/*
 * Adapts one HttpSettings to three BigoHttp callbacks at once. The signing secret is the settings'
 * user agent, the port map comes from getPortMap, and finished stat batches go to reportStats.
 * Each call reads the settings again; HttpClientManager creates one only for non-null settings.
 */
package sg.bigo.framework.service.http.client;

import java.util.ArrayList;
import java.util.HashMap;

import sg.bigo.bigohttp.stat.HttpStatUnit;
import sg.bigo.bigohttp.stat.StatListener;
import sg.bigo.bigohttp.sign.SignSecretProvider;
import sg.bigo.bigohttp.provider.TrafficListener;

public final class HttpStatReporter implements StatListener, TrafficListener, SignSecretProvider {

    private final HttpSettings settings;

    public HttpStatReporter(HttpSettings settings) {
        this.settings = settings;
    }

    @Override
    public final String getSecret() {
        return settings.getUserAgent();
    }

    @Override
    public final HashMap<String, Integer> getPortMap() {
        return settings.getPortMap();
    }

    @Override
    public final void onStatsReady(ArrayList<HttpStatUnit> units) {
        settings.reportStats(units);
    }

}
