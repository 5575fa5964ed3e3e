/*
 * Runs one long connection over a WebSocketChannel. start records the address in the connection
 * stat, stores the packer and listener, builds a HeartBeat and connects. ChannelEventListener and
 * HeartBeatDisconnectHandler read the package-private listener, packer, heartBeat and stats fields
 * to report events, and channel is set only in start, so start must run before any send. Outgoing
 * packets are packed according to their type and queued on the channel; stop disconnects and halts
 * the heartbeat.
 */
package sg.bigo.bigowebsocket.channel;

import android.content.Context;

import java.nio.ByteBuffer;

import sg.bigo.bigowebsocket.stat.ConnectionStat;
import sg.bigo.bigowebsocket.stat.ReportManager;
import sg.bigo.log.LogFacade;

public final class LongLinkManager implements LongLink {

    // 长连接的节点、包解析和数据监听
    LongLinkListener listener;
    Packer packer;

    HeartBeatHandler heartBeat;
    private Context context;

    private boolean foreground;

    /**
     * Opened by start with the address, and closed by ChannelEventListener with 1 on connect or
     * with the failure reason.
     */
    ConnectionStat stats = new ConnectionStat();

    private ReportManager config;
    private Channel channel;

    public LongLinkManager(Context context, boolean foreground, ReportManager config) {
        super();

        this.context = context;
        this.foreground = foreground;
        this.config = config;
    }

    @Override
    public final boolean start(String addr, Packer pack, LongLinkListener listener, HeartBeatHandler.HeartBeatConfig config) {
        // A null packer is rejected at once, because every incoming message and every outgoing
        // packet goes through it.
        if (pack == null) {
            throw new RuntimeException("LongLinkPacker is null");
        }

        stats.start(addr);
        this.packer = pack;
        this.listener = listener;
        // A new HeartBeat is built on each start with the current foreground flag; later changes
        // reach it through setForeground.
        this.heartBeat = new HeartBeat(context, this, config,
                foreground, this.config, new HeartBeatDisconnectHandler(this));

        this.channel = new WebSocketChannel();
        this.channel.connect(addr, new ChannelEventListener(this));

        // Returns true whenever no exception is thrown; the connection result arrives later
        // through the listener.
        return true;
    }

    @Override
    public final void stop() {
        // stop does not notify the listener; HeartBeatDisconnectHandler reports onConnectFail
        // itself after calling stop.
        if (channel != null) {
            channel.disconnect();
        }

        if (heartBeat != null) {
            heartBeat.stopHeartBeat();
        }
    }

    @Override
    public final void send(Packet pkt) {
        // Type 1 is sent as a text frame and type 2 as binary; any other type is silently dropped.
        switch (pkt.type) {
            case 1: {
                String buf = packString(pkt);
                channel.send(buf);
                break;
            }
            case 2: {
                ByteBuffer buf = pack(pkt);
                channel.send(buf);
                break;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <T> ByteBuffer pack(Packet<T> pkt) {
        // The cast throws ClassCastException if the packer returns anything other than a
        // ByteBuffer for a binary packet.
        return (ByteBuffer) packer.pack(pkt);
    }

    @SuppressWarnings("unchecked")
    private <T> String packString(Packet<T> pkt) {
        return (String) packer.pack(pkt);
    }

    @Override
    public final ConnectionStat getStats() {
        return stats;
    }

    @Override
    public final void setForeground(boolean foreground) {
        LogFacade.debug("bigo-websocket", "LongLink setForeground: " + foreground);
        // Unchanged values are ignored. Before start, the flag is only stored for the HeartBeat
        // that start will build.
        if (this.foreground == foreground) return;
        this.foreground = foreground;

        if (heartBeat != null) {
            heartBeat.setForeground(foreground);
        }
    }
}
