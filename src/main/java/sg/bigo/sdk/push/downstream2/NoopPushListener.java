/*
 * PushAckListener whose three callbacks do nothing, so any pull or ack request sent to it is
 * discarded.
 */
package sg.bigo.sdk.push.downstream2;

import java.util.Set;

import sg.bigo.sdk.push.notify.PushAckListener;
import sg.bigo.sdk.push.notify.PushMessageInfo;

final class NoopPushListener implements PushAckListener {
    final OfflinePusher pusher;
    NoopPushListener(OfflinePusher offlinePusher) {
        this.pusher = offlinePusher;
    }

    @Override
    public final void pullOfflineMessages(int firstSseq) {
    }

    @Override
    public final void ackPushMessages(Set<PushMessageInfo> ack) {
    }

    @Override
    public final void ackOnlinePushMessage(PushMessageInfo ack) {
    }
}
