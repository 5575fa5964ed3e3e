/*
 * Handles a heartbeat timeout by stopping the long link, which disconnects the channel and stops
 * the heartbeat, then reports onConnectFail to the link listener.
 */
package sg.bigo.bigowebsocket.channel;

final class HeartBeatDisconnectHandler implements HeartBeatHandler.DisconnectListener {

    final LongLinkManager longLink;

    HeartBeatDisconnectHandler(LongLinkManager longLink) {
        this.longLink = longLink;
    }

    @Override
    public final void onHeartBeatDisconnect() {
        longLink.stop();

        if (longLink.listener != null) {
            longLink.listener.onConnectFail();
        }
    }
}
