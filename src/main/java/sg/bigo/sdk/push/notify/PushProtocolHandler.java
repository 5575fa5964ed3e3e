/*
 * Connects the push layer to a linkd connection. The constructor registers OnlinePushHandler for
 * incoming pushes and listens for state changes. The PushAckListener methods build an offline
 * pull, an offline batch ack or an online ack from the current login's appId and uid, and send
 * each with a RequestTask that logs or forwards the result. Each request is skipped with an error
 * log unless the connection is logged in. States 2 and 0 reach the app as connected and
 * disconnected.
 */
package sg.bigo.sdk.push.notify;

import android.util.Pair;

import java.util.Set;

import sg.bigo.bigowebsocket.channel.ResponseCallback;
import sg.bigo.bigowebsocket.linkdwrapper.ConnectionStateTracker;
import sg.bigo.bigowebsocket.linkdwrapper.LinkdConnectionApi;
import sg.bigo.bigowebsocket.linkdwrapper.LoginInfo;
import sg.bigo.bigowebsocket.linkdwrapper.LoginSession;
import sg.bigo.sdk.push.PushManager2;
import sg.bigo.sdk.push.util.RomProperty;

/**
 * handler push and its ack
 */
public final class PushProtocolHandler implements ConnectionStateTracker.StateListener, PushAckListener {
    private final LinkdConnectionApi connection;
    private final ResponseCallback callback;

    public PushProtocolHandler(LinkdConnectionApi connection) {
        callback = new OnlinePushHandler(this);
        this.connection = connection;
        // The push listener is created before it is registered. Nothing in this class removes
        // either listener later.
        connection.registerPushListener(callback);
        connection.getStateTracker().addListener(this);
    }

    /**
     * Returns appId and uid only when the state is 2 and both the session and its login info
     * exist. In every other case it returns null, which each caller treats as not connected.
     */
    private Pair<Integer, Long> getLoginInfo() {
        final int state = connection.getStateTracker().getState();
        Pair<Integer, Long> p = null;

        // 2: logged in
        if (state == 2) {
            LoginSession session = connection.getLoginSession();
            if (session != null) {
                final LoginInfo info = session.getLoginInfo();
                if (info != null) {
                    p = new Pair<Integer, Long>(info.appId, info.uid);
                }
            }
        }
        return p;
    }

    @Override
    public void pullOfflineMessages(int src) {
        Pair<Integer, Long> p = getLoginInfo();
        if (p == null) {
            PushManager2.logError("bigo-push", "pullOfflineMessage not connected.");
            return;
        }

        GetPushNotifyReq req = new GetPushNotifyReq();
        req.appId = p.first;
        req.uid = p.second;
        // Every pull asks with count 10.
        req.count = 10;
        req.lang = RomProperty.getLocale(PushManager2.getAppContext());
        // The request object is passed twice: once as the task's request, and once so the callback
        // can log its seqId. src is carried along for onSync.
        connection.sendRequest(new OfflinePullCallback(this, req, req, src));
        PushManager2.logInfo("bigo-push", "pullOfflineMessage req{" + req + "}.");
    }

    @Override
    public void ackPushMessages(Set<PushMessageInfo> msgs) {
        Pair<Integer, Long> p = getLoginInfo();
        if (p == null) {
            PushManager2.logError("bigo-push", "ackPushMessages not connected.");
            return;
        }

        GetPushNotifyAck ack = new GetPushNotifyAck();
        ack.appId = p.first;
        ack.uid = p.second;
        // Entries are keyed by msgId, so messages sharing an id leave only the last one iterated.
        // An empty set still sends an ack with no entries.
        for (PushMessageInfo info : msgs) {
            SinglePushAck m = new SinglePushAck();
            m.signType = info.signType;
            m.recvTime = info.recvTime;
            ack.recvTimes.put(info.msgId, m);
        }
        connection.sendRequest(new AckPushCallback(this, ack, ack));
        PushManager2.logInfo("bigo-push", "ackPushMessage ack{" + ack + "}.");
    }

    @Override
    public void ackOnlinePushMessage(PushMessageInfo msgInfo) {
        Pair<Integer, Long> p = getLoginInfo();
        if (p == null) {
            PushManager2.logError("bigo-push", "ackOnlinePushMessage not connected.");
            return;
        }

        CommonOnlinePushNotifyAck ack = new CommonOnlinePushNotifyAck();
        ack.appId = p.first;
        ack.seqId = msgInfo.seqId;
        ack.routeId = msgInfo.routeId;
        ack.uid = p.second;
        ack.msgId = msgInfo.msgId;
        ack.recvTime = msgInfo.recvTime;
        connection.sendRequest(new AckOnlineCallback(this, ack, ack));
        PushManager2.logInfo("bigo-push", "ackOnlinePushMessage, " + ack);
    }

    @Override
    public void onStateChanged(int state) {
        // Only states 2 and 0 reach the app; any other value is ignored.
        if (2 == state) {
            PushManager2.getConnectCallbacks().onConnected();
        } else if (state == 0) {
            PushManager2.getConnectCallbacks().onDisconnected();
        }
    }
}
