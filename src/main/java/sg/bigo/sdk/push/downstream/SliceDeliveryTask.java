/*
 * Runnable that converts a V2 message to a Message and gives it to the chosen PushHandler on the
 * executor thread. It works on a single message, with no package reassembly.
 */
package sg.bigo.sdk.push.downstream;

import sg.bigo.sdk.push.downstream2.DownstreamMsgV2;
import sg.bigo.sdk.push.downstream2.Message;

final class SliceDeliveryTask implements Runnable {

    final MessageDispatcher dispatcher;
    final DownstreamMsgV2 message;
    final PushHandler handler;

    SliceDeliveryTask(MessageDispatcher dispatcher, DownstreamMsgV2 message, PushHandler handler) {
        this.dispatcher = dispatcher;
        this.message = message;
        this.handler = handler;
    }

    @Override
    public final void run() {
        Message msg = Message.from(message);
        handler.handle(msg);
    }

}
