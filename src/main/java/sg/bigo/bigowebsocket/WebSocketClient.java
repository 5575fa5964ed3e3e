package sg.bigo.bigowebsocket;

public interface WebSocketClient {

    /**
     * onDisconnected also follows a failed connect, not only the loss of a live link.
     */
    public interface ConnectionListener {
        void onDisconnected();

        void onConnected();
    }

    /**
     * Check if the websocket client is ready to send message
     */
    boolean isConnected();
}
