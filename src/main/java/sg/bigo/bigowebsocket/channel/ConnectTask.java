package sg.bigo.bigowebsocket.channel;

import okhttp3.ad;
import okhttp3.ag;

import sg.bigo.log.LogFacade;
import sg.bigo.log.Logger;

/**
 * Creates a socket only when none exists. A second connect is logged and ignored, and its url and
 * listener are discarded.
 */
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
        if (channel.webSocket == null) {
            // url and listener are set before the socket is created, so socket callbacks can read
            // them.
            channel.url = url;
            channel.listener = listener;

            ad.z builder = new ad.z();
            builder.z(true);

            ad client = builder.z();

            ag request = new ag.z()
                    .z(channel.url)
                    .y();

            channel.webSocket = client.z(request, channel.socketListener);
            Logger.info("bigo-websocket", "WebSocketChannel connect:" + url);
        } else {
            LogFacade.warn("bigo-websocket", "WebSocketChannel connect fail. WebSocket not null");
        }
    }
}
