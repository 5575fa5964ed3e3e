/*
 * Hands a text frame to the channel listener as a String on the executor thread; frames handled
 * after a disconnect cleared the listener are dropped.
 */
package sg.bigo.bigowebsocket.channel;

final class MessageNotifier implements Runnable {
    final ChannelSocketListener channel;
    final String message;

    MessageNotifier(ChannelSocketListener channel, String message) {
        this.channel = channel;
        this.message = message;
    }

    @Override
    public final void run() {
        if (channel.channel.listener != null) {
            channel.channel.listener.onMessage(message);
        }
    }
}
