/*
 * Closes the channel's socket with the normal-closure code 1000 and an empty reason, then clears
 * the listener and the socket.
 */
package sg.bigo.bigowebsocket.channel;

import sg.bigo.log.Logger;

final class DisconnectTask implements Runnable {
    final WebSocketChannel channel;

    DisconnectTask(WebSocketChannel channel) {
        this.channel = channel;
    }

    @Override
    public final void run() {
        if (channel.webSocket != null) {
            Logger.info("bigo-websocket", "WebSocketChannel disconnect");
            final String reason = "";
            channel.webSocket.close(1000, reason);

            // With the listener cleared, notifier tasks that run afterwards deliver nothing. The
            // null socket lets a later ConnectTask open a new one.
            channel.listener = null;
            channel.webSocket = null;
        }
    }
}
