/*
 * Keeps a snapshot of the last token upload (uid, client version, time, tokens by type) and saves
 * and loads it as JSON in shared preferences. UploadRequest loads the saved snapshot to record the
 * previous uid and to decide whether the new token set differs enough to need uploading. build()
 * then makes a new snapshot from the request for reporting and for saving. BrandType turns a
 * device vendor string into a numeric brand code.
 */
package sg.bigo.sdk.push.token;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.sdk.push.PushManager2;
import sg.bigo.sdk.push.UidWrapper;

final class UploadTokens {
    static final class UploadRequest {
        final UidWrapper uid;
        final int clientVersion;
        final Map<Integer, ClientToken> tokens;
        final UidWrapper previousUid;
        final int selectType;
        /**
         * True when isStale found a difference from the saved snapshot.
         */
        final boolean changed;

        UploadRequest(UidWrapper wrapper, int type, int version, Map<Integer, ClientToken> map) {
            uid = wrapper;
            clientVersion = version;
            tokens = map;
            UploadTokens uploadTokens = UploadTokens.load();
            // With no saved snapshot the previous uid defaults to uid 0.
            previousUid = uploadTokens == null ? new UidWrapper(0) : uploadTokens.uid;
            selectType = type;
            changed = isStale(wrapper, version, map, uploadTokens);
        }

        final UploadTokens build() {
            return new UploadTokens(this.uid, this.clientVersion, this.tokens);
        }

        private static boolean isStale(UidWrapper wrapper, int version,
                                       Map<Integer, ClientToken> newTokens, UploadTokens local) {
            // A null uid or an empty token map never counts as stale, even if nothing was ever
            // uploaded.
            if (wrapper == null || newTokens == null || newTokens.size() == 0) {
                return false;
            }
            if (local == null) {
                return true;
            }
            // Comparing sizes first means a changed set of token types counts as stale before any
            // per-token check.
            if (newTokens.size() != local.tokens.size()) {
                return true;
            }
            long now = System.currentTimeMillis();
            // Math.abs also treats a clock moved backward by more than 12 hours as stale. Example:
            // identical tokens saved 13 hours ago give true.
            if (Math.abs(now - local.uploadTime) > TimeUnit.HOURS.toMillis(12)) {
                return true;
            }
            if (!wrapper.equals(local.uid)) {
                return true;
            }
            if (version != local.clientVersion) {
                return true;
            }
            // check whether tokens equal
            for (Map.Entry<Integer, ClientToken> entry : newTokens.entrySet()) {
                ClientToken token = local.tokens.get(entry.getKey());
                // Uses ClientToken.equals, so a token whose update time changed with the same
                // value is also stale.
                if (token == null || !token.equals(entry.getValue())) {
                    return true;
                }
            }

            return false;
        }
    }

    @SuppressWarnings("SpellCheckingInspection")
    enum BrandType {
        SAMSUNG(1, "samsung"),
        XIAOMI(2, "xiaomi"),
        VIVO(3, "vivo"),
        OPPO(4, "oppo"),
        HUAWEI(5, "huawei"),
        MOTO(7, "motorola"),
        MICROMAX(8, "micromax"),
        LENOVO(9, "lenovo"),
        LAVA(10, "lava"),
        TECNO(11, "tecno", "tecno mobile limited"),
        LGE(12, "lge");

        private int mValue;
        private String[] mVendors;

        BrandType(int value, String... vendors) {
            mValue = value;
            mVendors = vendors;
        }

        static int getBrandValue(String vendor) {
            // Unknown, empty and null vendors all map to 99.
            if (TextUtils.isEmpty(vendor)) return 99;

            try {
                // Matching ignores surrounding spaces and case. Example: " Tecno Mobile Limited "
                // matches the second TECNO name and returns 11.
                String trimed = vendor.trim();
                for (BrandType type : BrandType.values()) {
                    if (type.mVendors == null) continue;

                    for (String v : type.mVendors) {
                        if (v != null && v.equalsIgnoreCase(trimed)) {
                            return type.mValue;
                        }
                    }
                }
            } catch (Throwable ignore) {
            }

            return 99;
        }
    }

    private final UidWrapper uid;
    private final int clientVersion;
    private final long uploadTime;
    private final Map<Integer, ClientToken> tokens;

    /**
     * Used by build(); it stamps the snapshot with the current time in milliseconds, unlike
     * ClientToken's seconds.
     */
    private UploadTokens(UidWrapper wrapper, int version, Map<Integer, ClientToken> tokenMap) {
        uid = wrapper;
        clientVersion = version;
        uploadTime = System.currentTimeMillis();
        tokens = tokenMap;
    }

    /**
     * Used when loading, so the saved upload time is kept for the staleness check.
     */
    private UploadTokens(UidWrapper wrapper, int version, long updateTime, Map<Integer, ClientToken> tokenMap) {
        uid = wrapper;
        clientVersion = version;
        uploadTime = updateTime;
        tokens = tokenMap;
    }

    @Override
    public final String toString() {
        return toJson();
    }

    private String toJson() {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            this.uid.toJson(jsonObject, "uploadUid");
            jsonObject.put("uploadClientVersion", this.clientVersion);
            jsonObject.put("uploadTime", this.uploadTime);
            JSONObject tokenObj = new JSONObject();
            for (Map.Entry<Integer, ClientToken> entry : tokens.entrySet()) {
                // Each token is stored as a JSON string inside the object, not as a nested object;
                // fromJson reads it back with getString and parses it again.
                tokenObj.put(String.valueOf(entry.getKey()), entry.getValue().toJsonString());
            }
            jsonObject.put("uploadTokens", tokenObj);
        } catch (JSONException e) {
            PushManager2.logError("bigo-push", "upload tokens to json error. types=" + tokens.keySet() + ", e=" + e);
            // toString and save both get null in this case, and save then writes nothing.
            return null;
        }
        return jsonObject.toString();
    }

    final void save() {
        String tokenJson = toJson();
        if (!TextUtils.isEmpty(tokenJson)) {
            TokenPrefs.saveUploadTokens(tokenJson);
        }
        PushManager2.logInfo("bigo-push", "save upload tokens. tokens=" + tokenJson);
    }

    final String tokenOf(int type) {
        ClientToken token = tokens.get(type);
        // Returns null when no token of that type was uploaded.
        return token == null ? null : token.token();
    }

    private static UploadTokens fromJson(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            UidWrapper wrapper = UidWrapper.fromJson(jsonObject, "uploadUid");
            int version = jsonObject.getInt("uploadClientVersion");
            long updateTime = jsonObject.getLong("uploadTime");

            // A non-positive upload time makes the whole snapshot unreadable, so it is treated as
            // absent.
            if (updateTime > 0) {
                JSONObject tokenObj = jsonObject.getJSONObject("uploadTokens");
                if (tokenObj != null) {
                    Map<Integer, ClientToken> tokenMap = new HashMap<>(tokenObj.length());

                    for (Iterator<String> keys = tokenObj.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        // A non-numeric key or an unreadable entry skips only that token; the rest
                        // of the snapshot is still loaded.
                        try {
                            Integer intKey = Integer.valueOf(key);
                            String valueJson = tokenObj.getString(key);
                            if (!TextUtils.isEmpty(valueJson)) {
                                ClientToken token = ClientToken.fromJson(valueJson);
                                if (token != null) {
                                    tokenMap.put(intKey, token);
                                }
                            }
                        } catch (Exception e) {
                            PushManager2.logError("bigo-push", "get upload token error. key=" + key);
                        }
                    }

                    UploadTokens uploadTokens = new UploadTokens(wrapper, version, updateTime, tokenMap);
                    PushManager2.logInfo("bigo-push", "json to upload token success. " + uploadTokens);
                    return uploadTokens;
                }
            }
        } catch (JSONException e) {
            PushManager2.logError("bigo-push", "json to upload token error. jsonString=" + jsonString);
        }
        PushManager2.logError("bigo-push", "json to upload token fail.");
        return null;
    }

    static UploadTokens load() {
        return fromJson(PushManager2.getAppContext()
                .getSharedPreferences("bigosdk_push_v2", Context.MODE_PRIVATE)
                .getString("upload_tokens", ""));
    }
}
