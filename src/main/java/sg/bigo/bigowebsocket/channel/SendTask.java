/*
 * Writes one outgoing message on the channel's WebSocket from the executor thread: a String goes
 * as a text frame and a ByteBuffer as a binary frame.
 */
package sg.bigo.bigowebsocket.channel;

import java.nio.ByteBuffer;

import okio.ByteString;

import sg.bigo.log.LogFacade;

final class SendTask implements Runnable {
    final WebSocketChannel channel;
    final Object data;

    SendTask(WebSocketChannel channel, Object data) {
        this.channel = channel;
        this.data = data;
    }

    @Override
    public final void run() {
        // Null data and a missing socket, whether before connect or after disconnect, are logged
        // and dropped without error.
        if (data == null) {
            // 数据为空
            LogFacade.warn("bigo-websocket", "WebSocketChannel sendData, but data is null");
            return;
        }
        if (channel.webSocket == null) {
            LogFacade.warn("bigo-websocket", "WebSocketChannel sendData, but mWebSocket is null");
            return;
        }
        if (data instanceof String) {
            channel.webSocket.send((String) data);
        } else if (data instanceof ByteBuffer) {
            ByteString byteString = ByteString.of(((ByteBuffer) data));
            channel.webSocket.send(byteString);
        }
    }
}
