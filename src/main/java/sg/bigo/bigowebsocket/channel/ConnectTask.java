/*
 * Opens the WebSocket for a WebSocketChannel on the executor thread. It stores the URL and
 * listener on the channel and creates the socket with the channel's shared ChannelSocketListener.
 */
package sg.bigo.bigowebsocket.channel;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import sg.bigo.log.LogFacade;
import sg.bigo.log.Logger;

final class ConnectTask implements Runnable {

    final WebSocketChannel channel;
    final String url;
    final Channel.ChannelListener listener;

    ConnectTask(WebSocketChannel channel, String url, Channel.ChannelListener listener) {
        this.channel = channel;
        this.url = url;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // Only one socket is allowed per channel: if one exists, the request is logged and
        // ignored, and the old URL and listener stay. DisconnectTask clears the field so a new
        // connect can run.
        if (channel.webSocket == null) {
            channel.url = url;
            channel.listener = listener;

            // A new OkHttpClient is built on every connect, with retry on connection failure
            // enabled.
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.retryOnConnectionFailure(true);

            OkHttpClient client = builder.build();

            Request request = new Request.Builder()
                    .url(channel.url)
                    .build();

            // newWebSocket returns at once and the handshake continues asynchronously; its outcome
            // arrives through socketListener.
            channel.webSocket = client.newWebSocket(request, channel.socketListener);
            Logger.info("bigo-websocket", "WebSocketChannel connect:" + url);
        } else {
            LogFacade.warn("bigo-websocket", "WebSocketChannel connect fail. WebSocket not null");
        }
    }
}
