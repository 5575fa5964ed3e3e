/*
 * Receiver interface with one method per message kind, each given the matched push key.
 */
package sg.bigo.sdk.push.downstream2;

public interface ReceiveCallback {

    void onMessage(PushKey pushKey, Message message);

    void onMessageCollection(PushKey pushKey, MessageCollection messageCollection);

    void onAck(PushKey pushKey, FinishMessage finishMessage);
}
