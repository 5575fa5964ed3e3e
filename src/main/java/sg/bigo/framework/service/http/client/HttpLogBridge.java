/*
 * Routes BigoHttp's logger to LogFacade, passing tag and message unchanged at the same level:
 * info, warn, debug or error. HttpClientManager installs one when it initialises BigoHttp.
 */
package sg.bigo.framework.service.http.client;

import sg.bigo.bigohttp.provider.Logger;
import sg.bigo.log.LogFacade;

public final class HttpLogBridge implements Logger {

    @Override
    public final void info(String tag, String message) {
        LogFacade.info(tag, message);
    }

    @Override
    public final void warn(String tag, String message) {
        LogFacade.warn(tag, message);
    }

    @Override
    public final void debug(String tag, String message) {
        LogFacade.debug(tag, message);
    }

    @Override
    public final void error(String tag, String message) {
        LogFacade.error(tag, message);
    }


}
