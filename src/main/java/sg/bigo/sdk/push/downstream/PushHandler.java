/*
 * Contract for messages that MessageDispatcher handles directly instead of reassembling them into
 * packages.
 */
package sg.bigo.sdk.push.downstream;

import sg.bigo.sdk.push.downstream2.DownstreamMsgV2;
import sg.bigo.sdk.push.downstream2.Message;

interface PushHandler {

    boolean accepts(DownstreamMsgV2 msg);

    void handle(Message msg);

}
