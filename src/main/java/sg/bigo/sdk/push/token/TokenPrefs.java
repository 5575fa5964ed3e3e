/*
 * Reads and writes the push SharedPreferences file SP_NAME: the saved token for each type, the
 * last upload record, the uid stored for visitor-token deletion and the invalid-token flag.
 * tokenOf looks up a type in an in-memory map instead of in preferences.
 */
package sg.bigo.sdk.push.token;

import android.content.Context;

import java.util.Map;

import sg.bigo.sdk.push.UidWrapper;
import sg.bigo.sdk.push.PushManager2;

final class TokenPrefs {
    static final String SELECT_TOKEN_TYPE = "select_type";
    static final String SP_KEY_DELETE_TOKEN_UID = "delete_token_uid";
    static final String SP_KEY_INVALID_TOKEN = "invalid_token_existed";
    private static final String SP_KEY_SAVE_TOKEN = "save_token_";
    static final String SP_NAME = "bigosdk_push_v2";
    static final String SP_NAME_BUSINESS = "bigosdk_push_service_v2";
    private static final String SP_UPLOAD_TOKENS = "upload_tokens";

    TokenPrefs() {
    }

    static String loadToken(int tokenType) {
        // The key is the prefix plus the type, so type 31 reads save_token_31; a missing entry
        // returns an empty string.
        return PushManager2.getAppContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(SP_KEY_SAVE_TOKEN + tokenType, "");
    }

    static void saveUploadTokens(String content) {
        PushManager2.getAppContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(SP_UPLOAD_TOKENS, content).apply();
    }

    static void saveDeleteUid(UidWrapper uid) {
        uid.saveToSP(PushManager2.getAppContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE), SP_KEY_DELETE_TOKEN_UID);
    }

    static void saveInvalidFlag(boolean exist) {
        PushManager2.getAppContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(SP_KEY_INVALID_TOKEN, exist).apply();
    }

    static String tokenOf(int tokenType, Map<Integer, ClientToken> tokens) {
        // Returns null for a null or empty map and for a type with no entry; otherwise it returns
        // that entry's token string.
        if (tokens == null || tokens.isEmpty()) {
            return null;
        }
        ClientToken token = tokens.get(tokenType);
        return token == null ? null : token.token();
    }
}
