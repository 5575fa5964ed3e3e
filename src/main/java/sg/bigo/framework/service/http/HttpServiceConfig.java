package sg.bigo.framework.service.http;

import sg.bigo.core.component.BaseConfig;
import sg.bigo.framework.service.http.client.HttpEventListener;
import sg.bigo.framework.service.http.client.HttpGlobalConfig;
import sg.bigo.framework.service.http.client.HttpSettings;

/**
 * Read once by the HttpClientManager constructor. Later changes to the returned values do not
 * reach clients that are already built.
 */
public interface HttpServiceConfig extends BaseConfig {

    /**
     * @return true to enable debug, or false to disable.
     */
    boolean isDebugEnabled();

    /**
     * If not null, additional settings will be applied to the HTTP client.
     *
     * @return delegation for additional HTTP settings.
     */
    HttpSettings getSettings();

    /**
     * If not null, HTTP internal events will be forwarded to this listener.
     *
     * @return event listener.
     */
    HttpEventListener getEventListener();

    /**
     * If not null, global HTTP settings will be applied to the HTTP client.
     *
     * @return delegation for global HTTP settings.
     */
    HttpGlobalConfig getGlobalConfig();
}
