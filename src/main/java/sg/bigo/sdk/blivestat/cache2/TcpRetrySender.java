package sg.bigo.sdk.blivestat.cache2;

import android.content.Context;
import android.util.Pair;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

import sg.bigo.sdk.blivestat.log.BLiveStatLog;
import sg.bigo.sdk.blivestat.sender.ResultCallback;
import sg.bigo.sdk.blivestat.sender.SenderRouter;

/**
 * {@link ResultCallback} that resends http event packets through the tcp channel.
 */
final class TcpRetrySender implements ResultCallback {
    final Context context;

    /**
     * Reports the server took need nothing more; only packets handed back through onFailed are
     * resent.
     */
    @Override public void onSuccess(String key) { }

    @Override
    public void onFailed(int type, byte[] packet, int count, List<Pair<String, Long>> infoList) {
        // Only type 1 packets are resent over tcp, and other types are ignored.
        if (type == 1) {
            try {
                ByteBuffer buffer = ByteBuffer.wrap(packet);
                buffer.order(ByteOrder.LITTLE_ENDIAN);
                // the uri sits at byte offset 4
                final int uri = buffer.getInt(4);
                if (TcpChannelState.InstanceHolder.instance.isUriAllowed(uri)) {
                    // Route 2 is the tcp sender, and the packet is forwarded unchanged.
                    SenderRouter.getSender(context, 2).reportBytes(type, packet, count, infoList);
                }
            } catch (Exception e) {
                BLiveStatLog.warn("BLiveStatisSDK",
                    "retry by tcp e:" + e.getLocalizedMessage());
            }
        }
    }

    TcpRetrySender(Context context) {
        this.context = context;
    }
}
