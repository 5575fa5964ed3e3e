/*
 * Drives one websocket long link. connect registers a listener and starts a new LongLinkManager,
 * with this object as its LongLinkListener. Link callbacks flip the connected flag, start or flush
 * stat collection in the ReportManager, and notify every registered ConnectionListener. Incoming
 * packets and outgoing tasks both go through the RequestManager, which also holds response
 * callbacks keyed by sequence id. secureMode is handed to the stat manager and to the link, and
 * setSecureMode pushes later changes to both.
 */
package sg.bigo.bigowebsocket;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import sg.bigo.bigowebsocket.channel.ChannelUrl;
import sg.bigo.bigowebsocket.channel.HeartBeatHandler;
import sg.bigo.bigowebsocket.channel.LongLink;
import sg.bigo.bigowebsocket.channel.LongLinkManager;
import sg.bigo.bigowebsocket.channel.Packet;
import sg.bigo.bigowebsocket.channel.RequestManager;
import sg.bigo.bigowebsocket.channel.RequestTask;
import sg.bigo.bigowebsocket.channel.ResponseCallback;
import sg.bigo.bigowebsocket.stat.ConnectionStat;
import sg.bigo.bigowebsocket.stat.ProtoStatReport;
import sg.bigo.bigowebsocket.stat.ReportManager;

public final class WebSocketClientImpl implements WebSocketClient, LongLink.LongLinkListener {

    /**
     * The global seq counter for request
     */
    private final AtomicInteger seqCounter = new AtomicInteger((int) System.currentTimeMillis());
    /**
     * Null until connect is first called, and replaced by a new LongLinkManager on every connect.
     * getLastError and release check it for null.
     */
    private LongLink connection;
    private Context context;
    private ReportManager connectionManager;
    private RequestManager dispatcher;
    private boolean connected;
    private boolean secureMode;

    /**
     * A set, so adding the same listener twice keeps only one entry. Every access locks on the set
     * itself.
     */
    private final HashSet<ConnectionListener> stateListeners = new HashSet<>();

    public WebSocketClientImpl(Context context, boolean secure) {
        this.context = context;
        this.secureMode = secure;
        this.connectionManager = new ReportManager(this, secure);
        this.dispatcher = new RequestManager(this, connectionManager);
    }

    /**
     * apply the seq
     */
    public final int nextSeqId() {
        // The counter starts at the current time cut to an int, which can be negative.
        // incrementAndGet wraps from Integer.MAX_VALUE to Integer.MIN_VALUE.
        return seqCounter.incrementAndGet();
    }

    /**
     * Connect to the endpoint
     */
    public final void connect(ChannelUrl host, LongLink.Packer packer, HeartBeatHandler.HeartBeatConfig config, ConnectionListener listener) {
        // A null listener is skipped, but the connection still starts.
        if (listener != null) {
            synchronized (stateListeners) {
                stateListeners.add(listener);
            }
        }

        connection = new LongLinkManager(context, secureMode, connectionManager);
        connection.start(host.url, packer, this, config);
    }

    @Override
    public final void onConnected() {
        // The flag is set before listeners run, so isConnected already reports true inside their
        // callbacks.
        connected = true;
        connectionManager.startCollect();
        ArrayList<ConnectionListener> temp;

        synchronized (stateListeners) {
            // Listeners are copied under the lock and called outside it, so a callback can add or
            // remove listeners without blocking or breaking the loop.
            temp = new ArrayList<>(stateListeners);
        }

        for (WebSocketClient.ConnectionListener listener : temp) {
            listener.onConnected();
        }
    }

    @Override
    public final void onConnectFail() {
        // A failed connect clears the flag, flushes collected stats and reports onDisconnected to
        // every listener.
        connected = false;
        connectionManager.flush();
        ArrayList<ConnectionListener> temp;

        synchronized (stateListeners) {
            temp = new ArrayList<>(stateListeners);
        }

        for (WebSocketClient.ConnectionListener listener : temp) {
            listener.onDisconnected();
        }
    }

    public final LongLink getConnection() {
        return connection;
    }

    /**
     * Release the resource
     */
    public final void release() {
        if (connection != null) {
            connection.stop();
        }

        // release also drops the dispatcher's pending work and all state listeners.
        dispatcher.clearAll();
        synchronized (stateListeners) {
            stateListeners.clear();
        }
    }

    //****************************************** open api *******************************************//

    @Override
    public final void onReceive(Packet packet) {
        dispatcher.dispatch(packet);
    }

    public final void sendMessage(RequestTask task) {
        dispatcher.dispatch(task);
    }

    /**
     * Only hands seq and callback to the dispatcher's addRequest; cancelRequest removes the same
     * pair.
     */
    public final void sendRequest(int seq, ResponseCallback callback) {
        dispatcher.addRequest(seq, callback);
    }

    public final void cancelRequest(int seq, ResponseCallback callback) {
        dispatcher.removeRequest(seq, callback);
    }

    /**
     * Check if the websocket client is ready to send and receive message
     */
    @Override
    public final boolean isConnected() {
        return connected;
    }

    public final ConnectionStat getLastError() {
        return connection != null ? connection.getStats() : null;
    }

    public final void setSecureMode(boolean isSecure) {
        // Acts only on an actual change. With no link yet, only the stat manager is updated.
        if (secureMode != isSecure) {
            secureMode = isSecure;

            if (connection != null) {
                connection.setForeground(secureMode);
            }

            connectionManager.setEnabled(secureMode);
        }
    }

    public final void removeStateListener(ConnectionListener listener) {
        if (listener != null) {
            synchronized (stateListeners) {
                stateListeners.remove(listener);
            }
        }
    }

    public final List<ProtoStatReport> getConnections() {
        return connectionManager.exportReports();
    }
}
