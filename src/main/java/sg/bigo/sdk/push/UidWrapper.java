/*
 * Holds either a 32-bit or a 64-bit uid, with mIs64 saying which one applies and the unused field
 * left at zero. Persistence uses two keys: the plain key for a 32-bit uid and the key plus _64uid
 * for a 64-bit one. Readers try the 64-bit key first. Parcel and JSON round-trips keep the width,
 * and the string forms print a 32-bit uid as unsigned.
 */
package sg.bigo.sdk.push;

import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UidWrapper implements Parcelable {
    private static final String SP_64_SUFFIX = "_64uid";
    public static final Parcelable.Creator<UidWrapper> CREATOR = new UidWrapperCreator();
    private boolean mIs64;
    private int mUid32;
    private long mUid64;

    /**
     * The zero uid is a 64-bit wrapper, so isUid64 is true and isValid is false.
     */
    public static UidWrapper newZeroUid() {
        return new UidWrapper(0L);
    }

    /**
     * Always yields a 64-bit wrapper: "4294967295" parses fine, while "abc" is logged and becomes
     * the zero uid.
     */
    public static UidWrapper fromString(String value) {
        if (TextUtils.isEmpty(value)) {
            return newZeroUid();
        }
        try {
            return new UidWrapper(Long.valueOf(value).longValue());
        } catch (NumberFormatException e) {
            PushManager2.logFailure("bigo-push", "uid from string error s=" + value);
            return newZeroUid();
        }
    }

    /**
     * Tries the 64-bit key first and falls back to the plain key that saveToSP writes for a 32-bit
     * uid; if both are absent it returns the zero uid. The catch covers a value stored under the
     * 64-bit key with a different type.
     */
    public static UidWrapper fromSP(SharedPreferences sp, String key) {
        if (sp == null || TextUtils.isEmpty(key)) {
            return newZeroUid();
        }
        try {
            if (!sp.contains(key + SP_64_SUFFIX) && sp.contains(key)) {
                return new UidWrapper(getUid32(sp, key));
            }
            return new UidWrapper(sp.getLong(key + SP_64_SUFFIX, 0L));
        } catch (Exception e) {
            PushManager2.logFailure("bigo-push", "get uid from sp error. key=" + key);
            // Reads the plain key as a long and wraps it as 64-bit. A type mismatch in this read
            // is not caught and reaches the caller.
            return new UidWrapper(sp.getLong(key, 0L));
        }
    }

    /**
     * An entry stored as int makes getLong throw ClassCastException. The catch then reads it as
     * int and rewrites it as an unsigned long, so the next read takes the first path. Example: int
     * -2 is rewritten as 4294967294 and returned as -2, and later reads cast 4294967294 back to
     * -2.
     */
    private static int getUid32(SharedPreferences sp, String key) {
        try {
            return (int) sp.getLong(key, 0L);
        } catch (Exception e) {
            PushManager2.logFailure("bigo-push", "get long uid from sp, need migrate. key=" + key);
            int uid32 = sp.getInt(key, 0);
            sp.edit().remove(key).putLong(key, ((long) uid32) & 4294967295L).apply();
            return uid32;
        }
    }

    /**
     * If the 64-bit key is missing or has the wrong type, it reads the plain key with getInt. If
     * that also fails, it returns the zero uid.
     */
    public static UidWrapper fromJson(JSONObject json, String key) {
        if (json == null || TextUtils.isEmpty(key)) {
            return newZeroUid();
        }
        try {
            return new UidWrapper(json.getLong(key + SP_64_SUFFIX));
        } catch (Exception e) {
            PushManager2.logFailure("bigo-push", "get uid from json error. json=" + json + ", key=" + key);
            try {
                return new UidWrapper(json.getInt(key));
            } catch (JSONException e1) {
                return newZeroUid();
            }
        }
    }

    /**
     * The 64-bit field is zeroed so that equals, which compares all three fields, behaves the same
     * for every 32-bit wrapper.
     */
    public UidWrapper(int uid32) {
        this.mIs64 = false;
        this.mUid64 = 0;
        this.mUid32 = uid32;
    }

    public UidWrapper(long uid64) {
        this.mIs64 = true;
        this.mUid32 = 0;
        this.mUid64 = uid64;
    }

    /**
     * Reads the flag, uid32 and uid64 in the same order that writeToParcel writes them; changing
     * one order without the other corrupts both values.
     */
    public UidWrapper(Parcel source) {
        this.mIs64 = source.readInt() == 1;
        this.mUid32 = source.readInt();
        this.mUid64 = source.readLong();
    }

    /**
     * Only the field for the active width counts; for example, a 32-bit wrapper of 0 is invalid.
     */
    public boolean isValid() {
        return this.mIs64 ? this.mUid64 != 0 : this.mUid32 != 0;
    }

    public boolean isUid64() {
        return this.mIs64;
    }

    /**
     * Throws rather than truncate a 64-bit value; check isUid64 first.
     */
    public int uid32() {
        if (this.mIs64) {
            throw new IllegalStateException("Get uid 32 from 64 wrapper.");
        }
        return this.mUid32;
    }

    /**
     * Throws for a 32-bit wrapper instead of widening it; use dbUidString for a width-independent
     * form.
     */
    public long uid64() {
        if (this.mIs64) {
            return this.mUid64;
        }
        throw new IllegalStateException("Get uid 64 from 32 wrapper.");
    }

    /**
     * A 32-bit uid is printed unsigned, so -1 becomes "4294967295".
     */
    public String dbUidString() {
        if (this.mIs64) {
            return String.valueOf(this.mUid64);
        }
        return String.valueOf(((long) this.mUid32) & 4294967295L);
    }

    /**
     * Writes one key and leaves the other untouched. Because fromSP checks the 64-bit key first, a
     * value stored there takes precedence over a later 32-bit save under the same key.
     */
    public void saveToSP(SharedPreferences sp, String key) {
        if (sp != null && !TextUtils.isEmpty(key)) {
            if (this.mIs64) {
                sp.edit().putLong(key + SP_64_SUFFIX, this.mUid64).apply();
            } else {
                sp.edit().putLong(key, ((long) this.mUid32) & 4294967295L).apply();
            }
        }
    }

    /**
     * In JSON a 32-bit uid is written as a signed int, not masked as in saveToSP; fromJson reads
     * it back with getInt.
     */
    public void toJson(JSONObject json, String key) throws JSONException {
        if (json != null && !TextUtils.isEmpty(key)) {
            if (this.mIs64) {
                json.put(key + SP_64_SUFFIX, this.mUid64);
            } else {
                json.put(key, this.mUid32);
            }
        }
    }

    /**
     * Width is part of equality, so a 32-bit 5 and a 64-bit 5 are not equal.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof UidWrapper)) {
            return false;
        }
        UidWrapper other = (UidWrapper) o;
        if (this.mIs64 != other.mIs64 || this.mUid64 != other.mUid64 || this.mUid32 != other.mUid32) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        if (this.mIs64) {
            return String.valueOf(this.mUid64);
        }
        return String.valueOf(((long) this.mUid32) & 4294967295L);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all three fields whatever the width; the Parcel constructor depends on this exact
     * order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mIs64 ? 1 : 0);
        dest.writeInt(this.mUid32);
        dest.writeLong(this.mUid64);
    }
}
