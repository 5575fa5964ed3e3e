package sg.bigo.bigowebsocket.channel;

import okhttp3.al;
import okhttp3.ap;
import okhttp3.aq;

import okio.ByteString;

import sg.bigo.bigowebsocket.utils.BackgroundExecutor;
import sg.bigo.bigowebsocket.utils.LogHelper;
import sg.bigo.log.LogFacade;
import sg.bigo.log.Logger;

/**
 * Each socket event is forwarded by posting a notifier to the NETWORK executor, so listener code
 * runs there rather than in this callback.
 */
final class ChannelSocketListener extends aq {

    final WebSocketChannel channel;

    ChannelSocketListener(WebSocketChannel channel) {
        super();
        this.channel = channel;
    }

    @Override
    public final void z(ap webSocket, al response) {
        super.z(webSocket, response);
        // The challenge reply is handed to the socket before the connected notifier is queued. It
        // therefore goes out ahead of anything sent after onConnected.
        String value = response.y("Challenge");
        WebSocketChannel.sendChallenge(channel, value);
        Logger.info("bigo-websocket", "WebSocketChannel connected url:" + channel.url);
        BackgroundExecutor.execute(BackgroundExecutor.TaskType.NETWORK, new ConnectedNotifier(this));
    }

    @Override
    public final void z(ap webSocket, String text) {
        super.z(webSocket, text);
        // Text frames are logged in full at debug level.
        LogFacade.debug("bigo-websocket", "WebSocketChannel onMessage: " + text);
        BackgroundExecutor.execute(BackgroundExecutor.TaskType.NETWORK, new MessageNotifier(this, text));
    }

    @Override
    public final void z(ap webSocket, ByteString bytes) {
        super.z(webSocket, bytes);
        BackgroundExecutor.execute(BackgroundExecutor.TaskType.NETWORK, new BinaryNotifier(this, bytes));
    }

    @Override
    public final void z(ap webSocket, Throwable throwable, al response) {
        super.z(webSocket, throwable, response);
        LogHelper.logError("WebSocketChannel onFailure. url:" + channel.url, throwable);
        BackgroundExecutor.execute(BackgroundExecutor.TaskType.NETWORK, new FailureNotifier(this));
    }

    @Override
    public final void y(ap webSocket, int code, String reason) {
        super.y(webSocket, code, reason);
        Logger.info("bigo-websocket", "WebSocketChannel onClosed");
        BackgroundExecutor.execute(BackgroundExecutor.TaskType.NETWORK, new ClosedNotifier(this));
    }

    /**
     * Only logged; the listener is not notified of this event.
     */
    @Override
    public final void z(ap webSocket, int code, String reason) {
        super.z(webSocket, code, reason);
        LogFacade.debug("bigo-websocket", "WebSocketChannel onClosing");
    }
}
