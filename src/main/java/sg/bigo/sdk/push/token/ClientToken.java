/*
 * Represents one push token (type, value, update time in seconds) and keeps it in shared
 * preferences as JSON. The two-argument constructor compares the new value with the stored one so
 * that an unchanged token keeps its old update time. fromJson and save both go through
 * checkTokenInvalid, so only tokens of a known type with a non-empty value and a positive time are
 * read back or written. getClientTokens collects every stored, valid token keyed by type, and the
 * Parcelable methods let a token cross process boundaries.
 */
package sg.bigo.sdk.push.token;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.sdk.push.PushManager2;
import sg.bigo.sdk.push.util.PackageWhitelist;

public class ClientToken implements Parcelable {
    /**
     * The only token types accepted by checkTokenInvalid and the types getClientTokens looks up.
     */
    private static final int[] CLIENT_TOKEN_TYPE = {1, 2, 3, 31, 32};

    private final int mTokenType;

    private final String mToken;

    private final long mUpdateTime;

    private static final String EXTRA_TOKEN_TYPE = "tokenType";

    private static final String EXTRA_TOKEN_VALUE = "tokenValue";

    private static final String EXTRA_TOKEN_UPDATE_TIME = "tokenUpdateTime";

    public ClientToken(int tokenType, String token) {
        mTokenType = tokenType;
        mToken = token == null ? "" : token;
        // fromJson builds through the three-argument constructor, so this lookup does not re-read
        // preferences recursively; it returns null if nothing is stored or the stored entry is
        // invalid.
        ClientToken localToken = ClientToken.fromJson(TokenPrefs.loadToken(tokenType));
        if (localToken != null) {
            String localTokenS = localToken.token();
            // Example: stored "abc" with time 1000 and new "abc" keeps 1000; new "abd", or an
            // empty stored value, takes the current time in seconds.
            if (!TextUtils.isEmpty(localTokenS) && TextUtils.equals(mToken, localTokenS)) {
                PushManager2.logDebug("bigo-push", "token the same.");
                mUpdateTime = localToken.updateTime();
            } else {
                PushManager2.logInfo("bigo-push", "token update, tokenType=" + tokenType +
                        ", old=" + localTokenS + ", new=" + mToken);
                mUpdateTime = System.currentTimeMillis() / 1000;
            }
        } else {
            PushManager2.logInfo("bigo-push", "token new, tokenType=" + tokenType);
            mUpdateTime = System.currentTimeMillis() / 1000;
        }
    }

    /**
     * Takes all values as given, with no preference lookup and no null-to-empty conversion of the
     * token.
     */
    public ClientToken(int tokenType, String token, long updateTime) {
        mTokenType = tokenType;
        mToken = token;
        mUpdateTime = updateTime;
    }

    /**
     * Reads fields in the same order writeToParcel writes them; changing one order without the
     * other corrupts unparcelled tokens.
     */
    public ClientToken(Parcel in) {
        mTokenType = in.readInt();
        mToken = in.readString();
        mUpdateTime = in.readLong();
    }

    public int tokenType() {
        return mTokenType;
    }

    public String token() {
        return mToken;
    }

    public long updateTime() {
        return mUpdateTime;
    }

    public void save() {
        // Invalid tokens are never persisted; the method returns without logging the save.
        if (checkTokenInvalid()) {
            return;
        }
        String jsonString = toJsonString();
        // toJsonString returns null on a JSON error, so nothing is written in that case.
        if (!TextUtils.isEmpty(jsonString)) {
            // Each type has its own key, so saving a token replaces only the earlier token of the
            // same type.
            String key = "save_token_" + mTokenType;
            PushManager2.getAppContext().getSharedPreferences("bigosdk_push_v2",
                    Context.MODE_PRIVATE).edit().putString(key, jsonString).apply();
        }
        Log.i("bigo-push", "save client token. token=" + this);
    }

    @Override
    public String toString() {
        return "type:" + mTokenType + ", update:" + mUpdateTime + ", token:" + mToken;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ClientToken)) {
            return false;
        }
        ClientToken that = (ClientToken) obj;
        // Update time takes part in equality, so an identical value refreshed at a different time
        // counts as a different token.
        return mTokenType == that.mTokenType && TextUtils.equals(mToken, that.mToken) &&
                mUpdateTime == that.mUpdateTime;
    }

    String toJsonString() {
        JSONObject json;
        try {
            json = new JSONObject();
            json.put(EXTRA_TOKEN_TYPE, mTokenType);
            json.put(EXTRA_TOKEN_VALUE, mToken);
            json.put(EXTRA_TOKEN_UPDATE_TIME, mUpdateTime);
        } catch (JSONException e) {
            PushManager2.logError("bigo-push",
                    "client token to json error. token=" + this);
            return null;
        }
        return json.toString();
    }

    private boolean checkTokenInvalid() {
        // Invalid when the value is empty, the time is zero or negative, or a type-1 token is one
        // that PackageWhitelist.isWhitelisted accepts.
        boolean isEmpty = TextUtils.isEmpty(mToken) || mUpdateTime <= 0
                || (mTokenType == 1 &&
                PackageWhitelist.isWhitelisted(mToken));
        boolean found = false;
        if (!isEmpty) {
            for (int type : CLIENT_TOKEN_TYPE) {
                if (type == mTokenType) {
                    found = true;
                    break;
                }
            }
            // A token that passed the first checks is still invalid if its type is not in
            // CLIENT_TOKEN_TYPE.
            isEmpty = !found;
        }
        if (isEmpty) {
            PushManager2.logError("bigo-push", "token invalid =" + this);
        }
        return isEmpty;
    }

    public static ClientToken fromJson(String jsonString) {
        // Returns null for empty input, a non-positive time, an invalid token, or malformed JSON.
        if (TextUtils.isEmpty(jsonString))
            return null;
        JSONObject json;
        try {
            json = new JSONObject(jsonString);
            long updateTime = json.getLong(EXTRA_TOKEN_UPDATE_TIME);
            if (updateTime <= 0)
                return null;
            int type = json.getInt(EXTRA_TOKEN_TYPE);
            String token = json.getString(EXTRA_TOKEN_VALUE);
            ClientToken clientToken = new ClientToken(type, token, updateTime);
            if (clientToken.checkTokenInvalid()) {
                return null;
            }
            return clientToken;
        } catch (JSONException e) {
            PushManager2.logError("bigo-push",
                    "json to client token error. jsonString=" + jsonString);
        }
        return null;
    }

    public static Map<Integer, ClientToken> getClientTokens() {
        Map<Integer, ClientToken> entries = new HashMap<>();
        for (int tokenType : CLIENT_TOKEN_TYPE) {
            // Types with no stored entry, or with an invalid one, are left out, so the map may be
            // empty but never holds null values.
            ClientToken clientToken = ClientToken.fromJson(TokenPrefs.loadToken(tokenType));
            if (clientToken != null) {
                entries.put(tokenType, clientToken);
            }
        }
        return entries;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mTokenType);
        dest.writeString(mToken);
        dest.writeLong(mUpdateTime);
    }

    public static final Parcelable.Creator<ClientToken> CREATOR = new ClientTokenCreator();

}
