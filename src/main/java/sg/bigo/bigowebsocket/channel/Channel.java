/*
 * Transport contract: connect with a listener, send String or ByteBuffer data, and disconnect; the
 * listener reports connection, messages and failures.
 */
package sg.bigo.bigowebsocket.channel;

public interface Channel {
    void connect(String url, ChannelListener listener);

    void disconnect();

    void send(Object data);

    interface ChannelListener {
        void onConnected();

        void onMessage(Object data);

        /**
         * WebSocketChannel reports 2 for a socket failure and 4 for a close.
         */
        void onFailure(int reason);
    }
}
