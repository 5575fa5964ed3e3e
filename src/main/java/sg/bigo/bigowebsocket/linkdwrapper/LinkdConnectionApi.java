/*
 * Public contract that LinkdWrapper implements: log in with a channel URL and login info, log out,
 * send requests, register push listeners, set the foreground flag, and observe login results,
 * statistics and the coarse connection state.
 */
package sg.bigo.bigowebsocket.linkdwrapper;

import java.util.List;
import java.util.Map;

import sg.bigo.bigowebsocket.channel.RequestTask;
import sg.bigo.bigowebsocket.channel.ChannelUrl;
import sg.bigo.bigowebsocket.channel.ResponseCallback;

public interface LinkdConnectionApi {
    /**
     * Listener for connection state changes
     */
    interface LoginCallback {
        /**
         * LinkdWrapper calls this with 0 and the cookie taken from a push with result code 36.
         */
        void onCookieReceived(int resultCode, String cookieInfo);

        void onConnected();

        /**
         * LinkdWrapper calls this only for fatal codes after onConnected has been reported;
         * failures before that go to onLoginFailed.
         */
        void onDisconnected(int errorCode);

        void onLoginFailed(int errorCode);
    }

    /**
     * Listener for connection statistics
     */
    interface StatListener {
        void onStatsBatch(List<Map<String, String>> statsList);

        void onStatUpdate(Map<String, String> connStat);

        void onStatReport(Map<String, String> summary);
    }

    LoginSession getLoginSession();

    ConnectionStateTracker getStateTracker();

    void logout();

    void setStatListener(StatListener statListener);

    void login(ChannelUrl channelUrl, LoginInfo loginInfo, LoginCallback loginCallback);

    void sendRequest(RequestTask request);

    void registerPushListener(ResponseCallback callback);

    void setForeground(boolean isForeground);
}
