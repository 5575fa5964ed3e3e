/*
 * Delivers a binary WebSocket frame to the channel's listener as a ByteBuffer, on the executor
 * that ChannelSocketListener posts it to.
 */
package sg.bigo.bigowebsocket.channel;

import okio.ByteString;

final class BinaryNotifier implements Runnable {
    final ChannelSocketListener channel;
    final ByteString data;

    BinaryNotifier(ChannelSocketListener channel, ByteString data) {
        this.channel = channel;
        this.data = data;
    }

    @Override
    public final void run() {
        // The listener is read when the task runs, so frames handled after DisconnectTask cleared
        // it are dropped.
        if (channel.channel.listener != null) {
            channel.channel.listener.onMessage(data.asByteBuffer());
        }
    }
}
