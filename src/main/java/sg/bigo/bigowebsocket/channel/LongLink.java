/*
 * Long-lived connection contract: start connects to a URL with a packer that converts between
 * Packet and wire data, a listener for connection events and packets, and a heartbeat config.
 */
package sg.bigo.bigowebsocket.channel;

import sg.bigo.bigowebsocket.stat.ConnectionStat;

public interface LongLink {

    boolean start(String url, Packer packer, LongLinkListener listener, HeartBeatHandler.HeartBeatConfig config);

    void stop();

    void send(Packet pkt);

    ConnectionStat getStats();

    void setForeground(boolean foreground);

    /**
     * LongLinkManager expects pack to return a String for type 1 packets and a ByteBuffer for type
     * 2; unpack receives a String or a ByteBuffer.
     */
    interface Packer<T> {
        Object pack(Packet<T> pkt);

        Packet unpack(Object data) throws Exception;
    }

    interface LongLinkListener {
        void onConnected();

        void onConnectFail();

        void onReceive(Packet pkt);
    }
}
