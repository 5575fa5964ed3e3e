/*
 * Receives OkHttp WebSocket callbacks for one WebSocketChannel and re-posts each event as a small
 * Runnable on the NETWORK background executor, so the channel listener is not called on OkHttp's
 * own thread. On open it first answers the server's Challenge header, then posts
 * ConnectedNotifier. Text and binary frames become MessageNotifier and BinaryNotifier. A failure
 * and a close both become listener onFailure calls, with codes 2 and 4; closing alone is only
 * logged.
 */
package sg.bigo.bigowebsocket.channel;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import sg.bigo.bigowebsocket.utils.BackgroundExecutor;
import sg.bigo.bigowebsocket.utils.LogHelper;
import sg.bigo.log.LogFacade;
import sg.bigo.log.Logger;

final class ChannelSocketListener extends WebSocketListener {

    final WebSocketChannel channel;

    ChannelSocketListener(WebSocketChannel channel) {
        super();
        this.channel = channel;
    }

    @Override
    public final void onOpen(WebSocket webSocket, Response response) {
        super.onOpen(webSocket, response);
        // The Challenge header is expected to hold Base64 data. The reply is written before the
        // connected notification is queued, so it precedes anything the upper layer sends after
        // onConnected.
        String value = response.header("Challenge");
        WebSocketChannel.sendChallenge(channel, value);
        Logger.info("bigo-websocket", "WebSocketChannel connected url:" + channel.url);
        BackgroundExecutor.execute(BackgroundExecutor.TaskType.NETWORK, new ConnectedNotifier(this));
    }

    @Override
    public final void onMessage(WebSocket webSocket, String text) {
        super.onMessage(webSocket, text);
        LogFacade.debug("bigo-websocket", "WebSocketChannel onMessage: " + text);
        BackgroundExecutor.execute(BackgroundExecutor.TaskType.NETWORK, new MessageNotifier(this, text));
    }

    @Override
    public final void onMessage(WebSocket webSocket, ByteString bytes) {
        super.onMessage(webSocket, bytes);
        // The bytes are passed on as a ByteString, and BinaryNotifier converts them to a
        // ByteBuffer on the executor.
        BackgroundExecutor.execute(BackgroundExecutor.TaskType.NETWORK, new BinaryNotifier(this, bytes));
    }

    @Override
    public final void onFailure(WebSocket webSocket, Throwable throwable, Response response) {
        super.onFailure(webSocket, throwable, response);
        LogHelper.logError("WebSocketChannel onFailure. url:" + channel.url, throwable);
        // The throwable is only logged; the listener receives just reason 2.
        BackgroundExecutor.execute(BackgroundExecutor.TaskType.NETWORK, new FailureNotifier(this));
    }

    @Override
    public final void onClosed(WebSocket webSocket, int code, String reason) {
        super.onClosed(webSocket, code, reason);
        Logger.info("bigo-websocket", "WebSocketChannel onClosed");
        // A completed close reaches the listener as failure reason 4, on the same path as a failed
        // connection.
        BackgroundExecutor.execute(BackgroundExecutor.TaskType.NETWORK, new ClosedNotifier(this));
    }

    @Override
    public final void onClosing(WebSocket webSocket, int code, String reason) {
        super.onClosing(webSocket, code, reason);
        LogFacade.debug("bigo-websocket", "WebSocketChannel onClosing");
    }
}
