package sg.bigo.sdk.push.upstream;

/**
 * Callback for connecting and message receiving events.
 */
public interface UpstreamCallback {

    void onConnected();

    /**
     * @param result the acknowledgement result.
     */
    void onAck(UpstreamResult result);

    /**
     * @param msg the message received.
     */
    void onMessage(UpstreamMessage msg);
}
