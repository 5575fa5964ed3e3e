/*
 * Coordinates a login session. It owns a ConnectionStateTracker, a ReportManager, the
 * LinkdStateMachine and a ReconnectScheduler, all built around one BaseLinkdWrapper. login stores
 * the login info and net source on the wrapper and then starts the state machine. The machine
 * calls back onStateChanged, which re-registers push listeners, starts and ends SessionStat,
 * schedules reconnects and reports to the caller's LoginCallback. After each transition is
 * handled, it updates the tracker.
 */
package sg.bigo.bigowebsocket.linkdwrapper;

import sg.bigo.bigowebsocket.channel.RequestTask;
import sg.bigo.bigowebsocket.channel.ChannelUrl;
import sg.bigo.bigowebsocket.channel.ResponseCallback;
import sg.bigo.bigowebsocket.linkdwrapper.stat.ReportManager;
import sg.bigo.bigowebsocket.linkdwrapper.stat.SessionStat;
import sg.bigo.bigowebsocket.linkdwrapper.util.ErrorCodeUtil;
import sg.bigo.log.Logger;

public final class LinkdWrapper implements LinkdStateMachine.StateChangeListener, LinkdConnectionApi {
    /**
     * Replaced by each accepted login; read here and by the push listeners that get this
     * LinkdWrapper.
     */
    LinkdConnectionApi.LoginCallback loginListener;
    private LinkdWrapper2 config;
    private ReconnectScheduler keepAliveManager;
    BaseLinkdWrapper wrapper;
    private ReportManager statReporter;
    sg.bigo.bigowebsocket.linkdwrapper.state.StateController stateMachine;
    private boolean foreground;
    private ConnectionStateTracker stateTracker;
    private SessionStat sessionStat;

    public LinkdWrapper(LinkdWrapper2 pushService, BaseLinkdWrapper wrapper, boolean foreground) {
        this.wrapper = wrapper;
        this.config = pushService;
        this.foreground = foreground;
        this.stateTracker = new ConnectionStateTracker();
        this.statReporter = new ReportManager(foreground, this.stateTracker, this.wrapper, this.config);
        this.stateMachine = new LinkdStateMachine(pushService, wrapper, this);
        // The scheduler is given a ReLoginTask that logs in again through this same state machine,
        // using the info already stored on the wrapper.
        this.keepAliveManager = new ReconnectScheduler(this.config.getContext(), this.stateTracker, new ReLoginTask(this));
    }

    @Override
    public final LoginSession getLoginSession() {
        return this.wrapper.getLoginSession();
    }

    @Override
    public final void setStatListener(LinkdConnectionApi.StatListener callback) {
        this.statReporter.setReportListener(callback);
    }

    @Override
    public final void login(ChannelUrl netSource, LoginInfo loginInfo, LoginCallback callback) {
        int state = this.stateMachine.getState();
        // Refused while in states 2, 3 or 4. The callback gets 39 only if onConnected has not yet
        // been reported; otherwise the refusal is silent, and in both cases the earlier listener
        // and login info stay in place.
        if (state == 4 || state == 3 || state == 2) {
            Logger.warn("bigo-websocket", "LinkdWrapper login failed, is connecting or connected");
            if (!this.stateMachine.isNetworkAvailable()) {
                callback.onLoginFailed(39);
                return;
            }
            return;
        }
        Logger.info("bigo-websocket", "LinkdWrapper login");
        // Stored before stateMachine.login, because the wrapper's connect and prepareLogin both
        // fail without a net source and login info.
        this.loginListener = callback;
        this.statReporter.start();
        this.wrapper.setLoginInfo(loginInfo);
        this.wrapper.setNetSource(netSource);
        this.stateMachine.login(this.stateMachine.getState());
    }

    @Override
    public final void logout() {
        Logger.info("bigo-websocket", "LinkdWrapper logout");
        // Code 19 if onConnected was never reported, 37 if it was; the current state decides what
        // this disconnect does.
        if (!this.stateMachine.isNetworkAvailable()) {
            this.stateMachine.onDisconnected(this.stateMachine.getState(), 19);
        } else {
            this.stateMachine.onDisconnected(this.stateMachine.getState(), 37);
        }
    }

    @Override
    public final void registerPushListener(ResponseCallback callback) {
        // Every push listener is registered under the same message id, 528151.
        this.wrapper.registerPushListener(528151, callback);
    }

    @Override
    public final void sendRequest(RequestTask request) {
        this.wrapper.sendRequest(request);
    }

    @Override
    public final void setForeground(boolean foreground) {
        Logger.info("bigo-websocket", "LinkdWrapper setForeground:" + foreground);
        // Only a real change is passed on: to the reporter, to the reconnect speed and to the
        // wrapper's secure mode. The last of these switches which heartbeat config
        // RoutingRequestFactory uses.
        if (this.foreground != foreground) {
            this.foreground = foreground;
            this.statReporter.onForegroundChanged(foreground);
            this.keepAliveManager.setFastReconnect(foreground);
            this.wrapper.setUseLinkd64(foreground);
        }
    }

    @Override
    public final ConnectionStateTracker getStateTracker() {
        return this.stateTracker;
    }

    @Override
    public final void onStateChanged(int oldState, int newState, int errorCode) {
        switch (newState) {
            // After a reported onConnected, a fatal code notifies onDisconnected and clears the
            // login token, and the flag is reset. Without a reported onConnected, the end counts
            // as a failed login and onLoginFailed gets the code.
            case 0:
                reportSessionEnd(oldState, errorCode);
                statReporter.stop();
                config.getNetworkReceiver().removeListener(keepAliveManager);
                wrapper.unregisterPushes();
                if (stateMachine.isNetworkAvailable()) {
                    if (ErrorCodeUtil.isFatalError(errorCode)) {
                        if (loginListener != null) {
                            loginListener.onDisconnected(errorCode);
                        }
                        wrapper.clearLoginToken();
                    }
                    stateMachine.setNetworkAvailable(false);
                }
                else if (loginListener != null && !stateMachine.isNetworkAvailable()) {
                    loginListener.onLoginFailed(errorCode);
                }
                break;
            case 1:
                reportSessionEnd(oldState, errorCode);
                wrapper.unregisterPushes();
                // The error code goes to the scheduler, which owns the retry timing.
                keepAliveManager.scheduleReconnect(errorCode);
                break;
            case 2:
                // Unregistering first clears the cached callbacks, so the new listeners really are
                // bound. A new SessionStat starts for this connected session.
                wrapper.unregisterPushes();
                wrapper.registerPush409(new CookiePushListener(this));
                wrapper.registerPush34969(new GlobalKickListener(this));
                wrapper.registerPush1047(new ImKickListener(this));
                config.getNetworkReceiver().addListener(keepAliveManager);
                sessionStat = new SessionStat();
                sessionStat.start(config.getContext());
                break;
            case 3:
                // Needs the sessionStat created when state 2 was entered.
                sessionStat.addItem(wrapper.getConnectionStatus());
                sessionStat.markTimeout();
                break;
            case 4:
                reportSessionEnd(oldState, errorCode);
                // onConnected fires only for the first state 4 after the flag was cleared; setting
                // the flag stops repeats until state 0 resets it.
                if (loginListener != null && !stateMachine.isNetworkAvailable()) {
                    loginListener.onConnected();
                    stateMachine.setNetworkAvailable(true);
                    break;
                }
                break;
        }
        // Runs after the state-specific work, so tracker listeners see the change only after
        // pushes and stats are updated; for example, 4 becomes tracked value 2.
        this.stateTracker.updateState(newState);
    }

    private void reportSessionEnd(int oldState, int errorCode) {
        // Only sessions that reached state 2 or 3 have stats. The field is cleared after reporting
        // so a later end does not report twice, and the cast keeps only the low 16 bits of the
        // error code.
        if (oldState == 2 || oldState == 3) {
            if (this.sessionStat == null) {
                Logger.warn("bigo-websocket", "LinkdWrapper reportSessionStatEnd fail, mSessionStat is null");
                return;
            }
            this.sessionStat.finish((short) errorCode);
            this.statReporter.report(this.sessionStat);
            this.sessionStat = null;
        }
    }
}
