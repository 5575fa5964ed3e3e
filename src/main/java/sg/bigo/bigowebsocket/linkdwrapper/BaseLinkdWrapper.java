/*
 * Holds one connection to a channel together with the login state that goes with it: login info,
 * net source, the recorded session and the secure flag. Its public final methods either pass calls
 * to the shared WebSocketClientImpl or check preconditions first. Subclasses supply the
 * protocol-specific requests (login, logout, cookie check, push registration) and the two
 * heartbeat configs. setNetSource must be called before connect, and both setLoginInfo and
 * setNetSource before prepareLogin. A login result goes through LoginResultRecorder, which stores
 * the session, and connect installs a RoutingRequestFactory that picks a heartbeat config from
 * useLinkd64 each time it is asked.
 */
package sg.bigo.bigowebsocket.linkdwrapper;

import android.os.Bundle;

import java.util.List;

import sg.bigo.bigowebsocket.WebSocketClient;
import sg.bigo.bigowebsocket.WebSocketClientImpl;
import sg.bigo.bigowebsocket.channel.RequestTask;
import sg.bigo.bigowebsocket.channel.ChannelUrl;
import sg.bigo.bigowebsocket.channel.HeartBeatHandler;
import sg.bigo.bigowebsocket.channel.LongLink;
import sg.bigo.bigowebsocket.channel.ResponseCallback;
import sg.bigo.bigowebsocket.stat.ConnectionStat;
import sg.bigo.bigowebsocket.stat.ProtoStatReport;
import sg.bigo.log.Logger;

public abstract class BaseLinkdWrapper {
    public interface LoginResultListener {
        void onResult(Bundle resultBundle);
    }
    /**
     * Supplies the Android context for the connection; subclasses also read login settings from it
     * through getConfig.
     */
    protected LinkdWrapper2 config;
    protected sg.bigo.bigowebsocket.channel.ChannelUrl netSource;
    protected LoginInfo loginInfo;
    /**
     * Null until LoginResultRecorder sees result code 0; it is replaced by each later successful
     * login.
     */
    LoginSession loginSession;
    /**
     * Starts equal to the constructor's isSecure and is changed only by setUseLinkd64, which keeps
     * it matched to the connection's secure mode; RoutingRequestFactory reads it on every
     * heartbeat call.
     */
    protected boolean useLinkd64 = false;


    protected sg.bigo.bigowebsocket.WebSocketClientImpl connection;

    public BaseLinkdWrapper(LinkdWrapper2 pushService, boolean isSecure) {
        this.config = pushService;
        this.connection = new WebSocketClientImpl(pushService.getContext(), isSecure);
        this.useLinkd64 = isSecure;
    }

    /**
     * Get current login session
     */
    public final LoginSession getLoginSession() {
        return this.loginSession;
    }

    public final void setLoginInfo(LoginInfo info) {
        this.loginInfo = info;
    }

    public final LoginInfo getLoginInfo() {
        return this.loginInfo;
    }

    public final void setNetSource(ChannelUrl netSource) {
        this.netSource = netSource;
    }

    public final void release() {
        this.connection.release();
    }

    /**
     * Without a net source no connection is attempted and the listener is told onDisconnected
     * straight away, on the caller's thread.
     */
    public final void connect(WebSocketClient.ConnectionListener connectionListener) {
        if (this.netSource == null) {
            Logger.warn("bigo-websocket", "LinkdWrapper connect failed, mNetSource is null");
            connectionListener.onDisconnected();
            return;
        }
        this.connection.connect(this.netSource, getRetryPolicy(), new RoutingRequestFactory(this), connectionListener);
    }

    /**
     * Only detaches the listener; no other call is made on the connection here.
     */
    public final void disconnect(WebSocketClient.ConnectionListener connectionListener) {
        this.connection.removeStateListener(connectionListener);
    }

    /**
     * setSecureMode is called only when the value really changes, so repeating the same foreground
     * flag costs nothing.
     */
    public final void setUseLinkd64(boolean isSecure) {
        if (this.useLinkd64 != isSecure) {
            this.useLinkd64 = isSecure;
            this.connection.setSecureMode(isSecure);
        }
    }

    /**
     * Push listeners are registered through sendRequest with the message id;
     * unregisterPushListener undoes this through cancelRequest, so it needs the same id and the
     * same callback instance.
     */
    public final void registerPushListener(int messageId, ResponseCallback callback) {
        this.connection.sendRequest(messageId, callback);
    }

    public final void unregisterPushListener(int messageId, ResponseCallback callback) {
        this.connection.cancelRequest(messageId, callback);
    }

    /**
     * Does nothing before the first successful login, because loginSession is still null then.
     */
    public final void clearLoginToken() {
        if (this.loginSession != null) {
            this.loginSession.clearToken();
        }
    }

    public final void sendRequest(RequestTask request) {
        this.connection.sendMessage(request);
    }

    public final List<ProtoStatReport> getConnectionHistory() {
        return this.connection.getConnections();
    }

    public final ConnectionStat getConnectionStatus() {
        return this.connection.getLastError();
    }

    public final void prepareLogin(LoginResultListener loginResultListener) {
        // Either missing value gives result_code 12 at once, synchronously, and nothing is sent on
        // the connection.
        if (this.loginInfo == null || this.netSource == null) {
            Logger.warn("bigo-websocket", "LinkdWrapper prepareLogin failed, loginInfo or netSource is null");
            Bundle resultBundle = new Bundle();
            resultBundle.putInt("result_code", 12);
            loginResultListener.onResult(resultBundle);
            return;
        }
        // The recorder stores the session on success and then passes the same bundle on to the
        // caller's listener.
        login(this.loginInfo, new LoginResultRecorder(this, loginResultListener));
    }

    public final void logout() {
        if (this.loginInfo == null) {
            Logger.warn("bigo-websocket", "LinkdWrapper logout failed, loginInfo is null");
            return;
        }
        // The connection is released right after the logout request is handed over, without
        // waiting for LogoutResultListener to get a result.
        logout(this.loginInfo, new LogoutResultListener(this));
        this.connection.release();
    }

    public final void checkCookie(LoginResultListener loginResultListener) {
        sendCookieCheck(loginResultListener);
    }

    /**
     * Subclass hooks: the packer given to connect, the two heartbeat configs that
     * RoutingRequestFactory chooses between, and the requests for login, logout, cookie check and
     * the three push registrations.
     */
    protected abstract LongLink.Packer getRetryPolicy();
    protected abstract void registerPush1047(LoginResultListener loginResultListener);
    protected abstract HeartBeatHandler.HeartBeatConfig getHeartbeatFactory();
    protected abstract void registerPush34969(LoginResultListener loginResultListener);
    protected abstract HeartBeatHandler.HeartBeatConfig getLoginFactory();
    protected abstract void logout(LoginInfo loginInfo, LoginResultListener loginResultListener);
    protected abstract void registerPush409(LoginResultListener loginResultListener);
    protected abstract void unregisterPushes();
    protected abstract void login(LoginInfo loginInfo, LoginResultListener loginResultListener);
    protected abstract void sendCookieCheck(LoginResultListener loginResultListener);
}
