/*
 * Bridges channel events to LongLinkManager. It closes the connection stat with the outcome, tells
 * the long-link listener, and starts or stops the heartbeat. Incoming messages are unpacked by the
 * manager's packer, and each decoded packet goes to the heartbeat first and then to the listener.
 */
package sg.bigo.bigowebsocket.channel;

import sg.bigo.bigowebsocket.utils.LogHelper;
import sg.bigo.log.LogFacade;

final class ChannelEventListener implements Channel.ChannelListener {

    final LongLinkManager longLink;

    ChannelEventListener(LongLinkManager longLink) {
        this.longLink = longLink;
    }

    @Override
    public final void onConnected() {
        // finish gets 1 here, while onFailure passes the channel's reason instead, which is 2 or 4
        // from WebSocketChannel.
        longLink.stats.finish(1);
        if (longLink.listener != null) {
            longLink.listener.onConnected();
        }
        // Each successful connect starts the heartbeat, which sends one request at once.
        longLink.heartBeat.startHeartBeat();
    }

    @Override
    public final void onFailure(int reason) {
        longLink.stats.finish(reason);
        if (longLink.listener != null) {
            longLink.listener.onConnectFail();
        }
        longLink.heartBeat.stopHeartBeat();
    }

    @Override
    public final void onMessage(Object data) {
        // A packer exception is logged and handled like a null result, so that message is dropped.
        Packet pkt = null;
        try {
            pkt = longLink.packer.unpack(data);
        } catch (Exception e) {
            LogHelper.logError("LongLink unPack fail", e);
        }

        if (pkt == null) {
            LogFacade.warn("bigo-websocket", "LongLink receive empty data");
            return;
        }

        // 优先处理心跳包
        longLink.heartBeat.onReceive(pkt);

        if (longLink.listener != null) {
            longLink.listener.onReceive(pkt);
        }
    }
}
