package sg.bigo.sdk.push.downstream2;

import java.util.Set;

/**
 * A key made of type and subType, where -1 means any. Equality and hash use both fields.
 */
public final class PushKey {

    public static final PushKey TYPE_ANY  = new PushKey();
    public static final PushKey TYPE_ZERO = new PushKey(0);
    public static final PushKey TYPE_ONE  = new PushKey(1);

    private final int type;
    private final int subType;

    /**
     * Matches if the set holds the type-only key, the exact type and subType key, or TYPE_ANY.
     * 
     */
    public static boolean matchesAny(Set<PushKey> keys, BaseMessage receiveMsg) {
        return (keys.contains(new PushKey(receiveMsg.getType()))) ||
                (keys.contains(new PushKey(receiveMsg.getType(), receiveMsg.getSubType())))
                || keys.contains(PushKey.TYPE_ANY);
    }

    public final int getType() {
        return type;
    }

    public final int getSubType() {
        return subType;
    }

    public final boolean isSubAny() {
        return subType == -1;
    }

    /**
     * PushKey(-1) also counts as any, because its subType defaults to -1.
     */
    public final boolean isAny() {
        return type == -1 && subType == -1;
    }

    private PushKey() {
        this.type = -1;
        this.subType = -1;
    }

    public PushKey(int type) {
        this.type = type;
        this.subType = -1;
    }

    public PushKey(int type, int subType) {
        this.type = type;
        this.subType = subType;
    }

    /**
     * The hash comes from the "type_subType" string, which is distinct for every distinct pair, so
     * it stays consistent with equals.
     */
    public final int hashCode() {
        return toString().hashCode();
    }

    public final boolean equals(Object o) {
        if (!(o instanceof PushKey)) {
            return false;
        }
        PushKey pushKey = (PushKey) o;
        return type == pushKey.type && subType == pushKey.subType;
    }

    public final String toString() {
        return type + "_" + subType;
    }

    /**
     * Returns this when subType is already any; otherwise returns a new type-only key.
     */
    public final PushKey withoutSubType() {
        if (subType == -1) {
            return this;
        }
        return new PushKey(type);
    }
}
