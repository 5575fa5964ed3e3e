/*
 * Reports a socket failure to the channel listener as onFailure reason 2, unless a disconnect
 * already cleared the listener.
 */
package sg.bigo.bigowebsocket.channel;

final class FailureNotifier implements Runnable {
    final ChannelSocketListener channel;

    FailureNotifier(ChannelSocketListener channel) {
        this.channel = channel;
    }

    @Override
    public final void run() {
        if (channel.channel.listener != null) {
            channel.channel.listener.onFailure(2);
        }
    }
}
