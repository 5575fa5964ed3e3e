/*
 * Base for downstream push messages holding the push type, type and subtype, plus a static router
 * that hands a message to the ReceiveCallback method matching its concrete class.
 */
package sg.bigo.sdk.push.downstream2;

import sg.bigo.sdk.push.PushManager2;

public abstract class BaseMessage {

    private final int pushType;
    private final   int type;
    private final   int subType;

    BaseMessage(int pushType, int type, int subType) {
        this.pushType = pushType;
        this.type = type;
        this.subType = subType;
    }

    public final int getPushType() {
        return pushType;
    }

    public final int getType() {
        return type;
    }

    public final int getSubType() {
        return subType;
    }

    public abstract long getPushId();

    /**
     * Both keys are logged, but only key reaches the callback. A message of any other subclass
     * reaches no callback yet is still logged, and any Throwable from the callback is caught and
     * logged so it never escapes to the caller.
     */
    public static void dispatchMessage(ReceiveCallback callback, PushKey key, PushKey key2,
            BaseMessage msg) {
        try {
            if (msg instanceof Message) {
                callback.onMessage(key, (Message) msg);
            } else if (msg instanceof MessageCollection) {
                callback.onMessageCollection(key, (MessageCollection) msg);
            } else if (msg instanceof FinishMessage) {
                callback.onAck(key, (FinishMessage) msg);
            }
            PushManager2.logDebug("bigo-push", "[receive] >> key=" + key + ", callback key=" +
                    key2 + ", msg=" + msg);
        } catch (Throwable tt) {
            PushManager2.logFailure("bigo-push", "catch exception in callback." + tt);
        }
    }
}
