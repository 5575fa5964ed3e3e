/*
 * Immutable message carrying a timestamp and an ack-required flag, with type fixed at 0 and
 * subtype at -1. FinishMessageTask hands it to the delegate.
 */
package sg.bigo.sdk.push.downstream2;

public final class FinishMessage extends BaseMessage {
    private final boolean ackRequired;
    private final long timeStamp;

    public static FinishMessage create(long timeStamp, int pushType, boolean ackRequired) {
        return new FinishMessage(timeStamp, pushType, ackRequired);
    }

    private FinishMessage(long timeStamp, int pushType, boolean ackRequired) {
        super(pushType, 0, -1);
        this.ackRequired = ackRequired;
        this.timeStamp = timeStamp;
    }

    /**
     * Returns the timestamp given to create(), not an id assigned elsewhere.
     */
    @Override
    public final long getPushId() {
        return this.timeStamp;
    }

    public final boolean isAckRequired() {
        return this.ackRequired;
    }

    @Override
    public final String toString() {
        // Prints only the ack flag, not the timestamp or push type.
        return "FinishMessage [" + this.ackRequired + "]";
    }
}
