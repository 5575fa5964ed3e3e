/*
 * Forwards the open event to the channel listener on the executor thread, and drops it when a
 * disconnect has already cleared the listener.
 */
package sg.bigo.bigowebsocket.channel;

final class ConnectedNotifier implements Runnable {
    final ChannelSocketListener channel;

    ConnectedNotifier(ChannelSocketListener channel) {
        this.channel = channel;
    }

    @Override
    public final void run() {
        if (channel.channel.listener != null) {
            channel.channel.listener.onConnected();
        }
    }
}
