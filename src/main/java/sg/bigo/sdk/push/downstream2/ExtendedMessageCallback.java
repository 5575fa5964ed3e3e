/*
 * Extends MessageCallback with acknowledgement and collection events. PushDownstreamManager
 * delivers these only to a registered callback that implements this interface.
 */
package sg.bigo.sdk.push.downstream2;

import sg.bigo.sdk.push.UidWrapper;

public interface ExtendedMessageCallback extends MessageCallback {
    void onAck(UidWrapper uidWrapper, FinishMessage finishMessage);

    void onMessageCollection(UidWrapper uidWrapper, MessageCollection messageCollection);
}
