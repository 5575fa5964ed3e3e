/*
 * Optional settings that HttpClientManager uses when non-null. It reads the upload client's
 * interceptors from here and passes the token source and device info straight to BigoHttp, while
 * HttpStatReporter serves the port map, user agent and stat reports.
 */
package sg.bigo.framework.service.http.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Interceptor;

import sg.bigo.bigohttp.stat.HttpStatUnit;
import sg.bigo.bigohttp.provider.DeviceInfo;
import sg.bigo.bigohttp.token.TokenSource;

public interface HttpSettings {

    List<Interceptor> getInterceptors();

    List<Interceptor> getNetworkInterceptors();

    HashMap<String, Integer> getPortMap();

    String getUserAgent();

    TokenSource getEventReporter();

    DeviceInfo getStatConfig();

    void reportStats(ArrayList<HttpStatUnit> list);
}
