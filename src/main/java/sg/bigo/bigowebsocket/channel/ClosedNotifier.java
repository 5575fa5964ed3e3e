/*
 * Tells the channel listener that the socket closed, reported as onFailure reason 4; it does
 * nothing if a disconnect already cleared the listener.
 */
package sg.bigo.bigowebsocket.channel;

final class ClosedNotifier implements Runnable {
    final ChannelSocketListener channel;

    ClosedNotifier(ChannelSocketListener channel) {
        this.channel = channel;
    }

    @Override
    public final void run() {
        if (channel.channel.listener != null) {
            channel.channel.listener.onFailure(4);
        }
    }
}
