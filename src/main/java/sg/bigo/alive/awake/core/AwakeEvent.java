/*
 * Record of an awake event holding type, subtype, creation time and milliseconds since the
 * AwakeSdk singleton was created; only extra can change after construction.
 */
package sg.bigo.alive.awake.core;

import java.util.Map;

public final class AwakeEvent {

    public final int type;
    public final int subType;

    public final long timestamp;
    public final long initDelta;

    public Map<String, String> extra;

    public AwakeEvent(final int type, final int subType) {
        this.type = type;
        this.subType = subType;

        this.timestamp = System.currentTimeMillis();
        // Building an event creates the SDK singleton if it does not exist yet.
        this.initDelta = timestamp - AwakeSdk.instance().getStartTime();
    }

    @Override
    public final String toString() {
        return "type=" + type +
                ", subType=" + subType +
                ", ts=" + timestamp +
                ", initDelta=" + initDelta +
                ", extra=" + extra;
    }
}
