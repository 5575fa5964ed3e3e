/*
 * Registers a MessageCallback, with or without a specific push type.
 */
package sg.bigo.sdk.push.downstream2;

public interface MessageListener {

    void onMessage(MessageCallback callback);

    void onMessage(int pushType, MessageCallback callback);
}
