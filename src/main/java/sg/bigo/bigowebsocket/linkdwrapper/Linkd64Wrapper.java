/*
 * Concrete wrapper that builds the messages for login, cookie check and logout, and registers
 * three push callbacks. It reads its settings from LinkdWrapper2.getConfig(). The push callbacks
 * and both heartbeat factories are created lazily and then reused. unregisterPushes clears the
 * callbacks so that the next registration binds new listeners. Each login records networkType,
 * which LoginRequestFactory later uses to choose its heartbeat interval.
 */
package sg.bigo.bigowebsocket.linkdwrapper;

import sg.bigo.bigowebsocket.channel.HeartBeatHandler;
import sg.bigo.bigowebsocket.channel.LongLink;
import sg.bigo.bigowebsocket.linkdwrapper.protocol.LongValueMessage;
import sg.bigo.bigowebsocket.linkdwrapper.protocol.SessionRequest;
import sg.bigo.bigowebsocket.linkdwrapper.protocol.StringsRequest;
import sg.bigo.bigowebsocket.linkdwrapper.v.PushCallback;
import sg.bigo.bigowebsocket.linkdwrapper.util.DeviceStateUtil;
import sg.bigo.bigowebsocket.utils.NetworkUtils;

public final class Linkd64Wrapper extends BaseLinkdWrapper {
    private HeartBeatHandler.HeartBeatConfig loginFactory;
    private HeartBeatHandler.HeartBeatConfig heartbeatFactory;
    /**
     * Returned by getRetryPolicy, so every connect uses this same WsMessageCodec instance as its
     * packer.
     */
    private LongLink.Packer retryPolicy = new WsMessageCodec();

    /**
     * Stays 0 until the first login; it is read by LoginRequestFactory.interval.
     */
    int networkType = 0;
    public Linkd64Wrapper(LinkdWrapper2 config, boolean isSecure) {
        super(config, isSecure);
    }

    @Override
    protected final void login(LoginInfo loginInfo, LoginResultListener listener) {
        LoginConfig config = this.config.getConfig();
        SessionRequest loginRequest = new SessionRequest();
        loginRequest.clientTime = loginInfo.clientTime;
        loginRequest.reserved = config.getProtocolVersion();
        loginRequest.extVersion = 0;
        // Sampled on every login, before the flags are built, so the flags and the heartbeat
        // interval both reflect the network at the latest login.
        this.networkType = NetworkUtils.getNetworkType(this.config.getContext());
        loginRequest.resultCode = DeviceStateUtil.buildFlags(DeviceStateUtil.mapState(this.networkType));
        loginRequest.sessionId = loginInfo.sessionId;
        loginRequest.flag = loginInfo.flag;
        loginRequest.token = loginInfo.token;
        // loginInfo.cookie must not be null at this point; getBytes uses the platform default
        // charset.
        loginRequest.data = loginInfo.cookie.getBytes();
        loginRequest.deviceInfo = config.getLanguage();

        // The 2 is passed to the task as its timeout; LinkdLoginCallback reports a timeout as
        // result code 13.
        this.connection.sendMessage(new LinkdLoginCallback(this, loginRequest, 2, listener));
    }

    @Override
    protected final void sendCookieCheck(LoginResultListener listener) {
        LoginConfig config = this.config.getConfig();
        StringsRequest request = new StringsRequest();
        request.account = config.getUid();
        request.password = config.getAppKey();
        request.token = config.getClientVersion();
        request.deviceId = config.getDeviceId();
        this.connection.sendMessage(new SignInCallback(this, request, listener));
    }

    @Override
    protected final void logout(LoginInfo loginInfo, LoginResultListener listener) {
        LongValueMessage request = new LongValueMessage();
        request.value = loginInfo.sessionId;
        this.connection.sendMessage(new SignOutCallback(this, request, listener));
    }

    private PushCallback kickCallback;
    @Override
    protected final void registerPush409(LoginResultListener listener) {
        // The first callback created is reused, so a listener passed on a later call is ignored
        // until unregisterPushes sets this field back to null.
        if (this.kickCallback == null) {
            this.kickCallback = new AuthTokenCallback(this, listener);
        }
        registerPushListener(409, this.kickCallback);
    }

    private PushCallback cookieCallback;
    @Override
    protected final void registerPush34969(LoginResultListener listener) {
        if (this.cookieCallback == null) {
            this.cookieCallback = new StatusPushCallback(this, listener);
        }
        registerPushListener(34969, this.cookieCallback);
    }

    private PushCallback syncCallback;
    @Override
    protected final void registerPush1047(LoginResultListener listener) {
        if (this.syncCallback == null) {
            this.syncCallback = new ImKickCallback(this, listener);
        }
        registerPushListener(1047, this.syncCallback);
    }

    @Override
    protected final void unregisterPushes() {
        unregisterPushListener(409, this.kickCallback);
        unregisterPushListener(34969, this.cookieCallback);
        unregisterPushListener(1047, this.syncCallback);
        this.kickCallback = null;
        this.cookieCallback = null;
        this.syncCallback = null;
    }

    @Override
    protected final HeartBeatHandler.HeartBeatConfig getLoginFactory() {
        // Created once per wrapper and shared with RoutingRequestFactory.
        if (this.loginFactory == null) {
            this.loginFactory = new LoginRequestFactory(this);
        }
        return this.loginFactory;
    }

    @Override
    protected final HeartBeatHandler.HeartBeatConfig getHeartbeatFactory() {
        if (this.heartbeatFactory == null) {
            this.heartbeatFactory = new HeartbeatRequestFactory(this);
        }
        return this.heartbeatFactory;
    }
    @Override
    protected final LongLink.Packer getRetryPolicy() {
        return this.retryPolicy;
    }
}
