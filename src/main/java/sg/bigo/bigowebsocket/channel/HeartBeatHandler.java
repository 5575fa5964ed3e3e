/*
 * Heartbeat contract used by LongLinkManager: start, stop, receive packets and switch foreground
 * mode. The config supplies each heartbeat request and the interval passed to WorkDispatcher.
 */
package sg.bigo.bigowebsocket.channel;

public interface HeartBeatHandler {
    void startHeartBeat();

    void stopHeartBeat();

    void onReceive(Packet pkt);

    void setForeground(boolean foreground);

    interface HeartBeatConfig {
        RequestTask newHeartBeatRequest();

        long interval();
    }

    interface DisconnectListener {
        void onHeartBeatDisconnect();
    }
}
