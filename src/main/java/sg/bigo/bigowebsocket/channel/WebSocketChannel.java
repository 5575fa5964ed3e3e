/*
 * OkHttp-based Channel whose connect, disconnect and send only post ConnectTask, DisconnectTask
 * and SendTask to the NETWORK executor. Those tasks change the url, listener and webSocket fields
 * that ChannelSocketListener's notifiers read. One listener instance serves every socket this
 * channel opens.
 */
package sg.bigo.bigowebsocket.channel;

import android.util.Base64;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import sg.bigo.bigowebsocket.utils.BackgroundExecutor;
import sg.bigo.log.Logger;
import sg.bigo.sdk.exchangekey.SignUtil;

public final class WebSocketChannel implements Channel {

    String url;
    ChannelListener listener;
    WebSocket webSocket;

    WebSocketListener socketListener = new ChannelSocketListener(this);

    @Override
    public final void connect(String url, ChannelListener listener) {
        BackgroundExecutor.execute(BackgroundExecutor.TaskType.NETWORK, new ConnectTask(this, url, listener));
    }

    @Override
    public final void disconnect() {
        BackgroundExecutor.execute(BackgroundExecutor.TaskType.NETWORK, new DisconnectTask(this));
    }

    @Override
    public final void send(Object data) {
        BackgroundExecutor.execute(BackgroundExecutor.TaskType.NETWORK, new SendTask(this, data));
    }

    /**
     * Called from onOpen. It decodes the server's Base64 challenge, builds the reply bytes with
     * SignUtil.getChallenge, and sends them as a binary frame directly on the socket from the
     * OkHttp callback thread rather than through SendTask.
     */
    static void sendChallenge(WebSocketChannel channel, String value) {
        // value 服务器返回的 Challenge - Base64 字符串
        byte[] challenge = Base64.decode(value, Base64.NO_WRAP);
        byte[] challengeProto = SignUtil.getChallenge(challenge);
        ByteString byteString = ByteString.of(challengeProto);
        channel.webSocket.send(byteString);
        Logger.info("bigo-websocket", "WebSocketChannel send challenge, challenge:"
                + challenge.length + ", proto: " + challengeProto.length);
    }
}
