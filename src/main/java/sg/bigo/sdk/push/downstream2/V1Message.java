/*
 * Immutable first-protocol message holding the raw content string and the Bundle extras it arrived
 * with. Its push id is the local time at construction.
 */
package sg.bigo.sdk.push.downstream2;

import android.os.Bundle;

public final class V1Message extends DownstreamMessage {
    private final String content;
    private final Bundle extras;
    private final long receiveTime;

    V1Message(int subType, long seqId, String content, Bundle extras) {
        // Push type 1 and type 0. subType receives the pushId that parseV1 passes in.
        super(1, 0, subType, seqId);
        this.content = content;
        this.extras = extras;
        this.receiveTime = System.currentTimeMillis();
    }

    @Override
    public final long getPushId() {
        // Returns the wall-clock milliseconds captured in the constructor, so two messages built
        // from the same content have different push ids.
        return this.receiveTime;
    }

    public final String getContent() {
        return this.content;
    }

    public final Bundle getExtras() {
        return this.extras;
    }
}
