/*
 * Saves incoming push tokens, limits how often uploads go out, picks one token type to report and
 * hands the tokens to a TokenUploadService together with a callback. Success comes back through
 * handleUploadResult, which stores the request and then removes the tokens of a replaced visitor
 * uid. Rejected tokens come back through reportInvalidTokens. retryTimes and lastRetryTime are
 * guarded by lock in canRetryUpload and uploadMultiTokens, while upload and result handling are
 * synchronized on the instance; scheduleRetryUpload queues a later attempt through TokenSyncTask.
 */
package sg.bigo.sdk.push.token;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import sg.bigo.sdk.push.PushContext;
import sg.bigo.sdk.push.PushHelper;
import sg.bigo.sdk.push.PushManager;
import sg.bigo.sdk.push.UidWrapper;
import sg.bigo.sdk.push.PushManager2;
import sg.bigo.sdk.push.PushRegistry;
import sg.bigo.sdk.push.fcm.TokenHelper;
import sg.bigo.sdk.push.util.RomProperty;
import sg.bigo.sdk.push.util.TaskExecutor;

public final class TokenManagerImpl implements TokenManager {
    /**
     * Once retryTimes exceeds 3, further uploads wait until this long has passed since
     * lastRetryTime.
     */
    private static final long retryWindowMillis = TimeUnit.HOURS.toMillis(1);
    static final long retryDelayMillis = TimeUnit.MINUTES.toMillis(5);
    private long lastRetryTime = 0;
    final Object lock = new Object();
    /**
     * Until setUploader runs, uploads and removals go to an EmptyTokenSync built around this
     * manager.
     */
    private TokenUploadService uploader = new EmptyTokenSync(this);
    /**
     * Counts uploads handed to the uploader; it goes back to 0 through resetRetryTimes or when the
     * retry window has expired.
     */
    int retryTimes = 0;

    // Entry points used by the callback classes of this package.
    static int resetRetryTimes(TokenManagerImpl manager) {
        manager.retryTimes = 0;
        return 0;
    }

    static void reportInvalidTokens(TokenManagerImpl manager, List<ClientToken> invalidTokens) {
        manager.handleUploadPartialSuccess(invalidTokens);
    }

    @Override
    public final void saveAndUploadToken(String token) {
        // The token is saved as type 1 before the retry check, so it is kept even when the upload
        // is refused.
        new ClientToken(1, token).save();
        checkRetryUpload();
    }

    @Override
    public final void checkRetryUpload() {
        if (canRetryUpload()) {
            Map<Integer, ClientToken> map = ClientToken.getClientTokens();
            // A type-1 token is left out while FCM is not ready; if no token remains, the upload
            // stops with a logged error.
            if (map.containsKey(Integer.valueOf(1)) && !PushRegistry.isFcmReady(PushManager2.getAppContext())) {
                map.remove(Integer.valueOf(1));
                PushManager2.logError("bigo-push", "onUploadTokenToServer has fcm token but fcm is not enabled.");
            }
            if (map.size() == 0) {
                PushManager2.logError("bigo-push", "onUploadTokenToServer but no available token");
            } else {
                uploadMultiTokens(PushHelper.getCurrentUid(), map);
            }
        } else {
            PushManager2.logError("bigo-push", "checkRetryUpload fail.");
        }
    }

    @Override
    public final void setUploader(TokenUploadService uploader) {
        this.uploader = uploader;
    }

    @Override
    public final int getSelectType() {
        return PushManager2.getAppContext().getSharedPreferences(TokenPrefs.SP_NAME_BUSINESS, Context.MODE_PRIVATE).getInt(TokenPrefs.SELECT_TOKEN_TYPE, -1);
    }

    private boolean canRetryUpload() {
        synchronized (this.lock) {
            // Example: with retryTimes at 4 and the last attempt 20 minutes ago this returns
            // false; after 61 minutes it resets the count to 0 and returns true. Values 0 to 3
            // pass at once, so four uploads can go out back to back.
            if (this.retryTimes <= 3) {
                return true;
            } else if (System.currentTimeMillis() - this.lastRetryTime >= retryWindowMillis) {
                this.retryTimes = 0;
                return true;
            } else {
                return false;
            }
        }
    }

    private synchronized void uploadMultiTokens(UidWrapper uid, Map<Integer, ClientToken> tokens) {
        PushManager2.logInfo("bigo-push", "uploadMultiTokenToServer uid = " + uid + ", tokens = " + tokens.size());
        Context context = PushManager2.getAppContext();
        UploadTokens.UploadRequest req = new UploadTokens.UploadRequest(uid, UploadTokens.BrandType.getBrandValue(Build.MANUFACTURER), context == null ? 0 : RomProperty.getVersionCode(context), tokens);
        // When the request reports no change, nothing is sent and retryTimes is left alone.
        if (req.changed) {
            String simOperator;
            Context appContext = PushManager2.getAppContext();
            if (appContext == null) {
                simOperator = "";
            } else {
                simOperator = RomProperty.getSimOperator(appContext);
            }
            // 460 is the mobile country code of mainland China
            boolean outsideChina;
            // An empty operator counts as outside China, so a device with no SIM data may still
            // choose type 1 first.
            if (TextUtils.isEmpty(simOperator) || !simOperator.startsWith("460")) {
                outsideChina = true;
            } else {
                outsideChina = false;
            }
            // The order is: type 1 if outside China, FCM is ready and a type-1 token is present;
            // then 2, 3 and 32, each when enabled and holding a non-empty token; then 31 from
            // saved preferences; and last, type 1 without the SIM test. Example: with an operator
            // starting 460, tokens 1 and 3 and Huawei enabled, the result is 3; with Huawei
            // disabled, no saved 31 and FCM ready, it is 1.
            int type = -1;
            if (outsideChina && !TextUtils.isEmpty(TokenPrefs.tokenOf(1, tokens)) && PushRegistry.isFcmReady(PushManager2.getAppContext())) {
                type = 1;
            } else if (PushRegistry.isMiEnabled() && !TextUtils.isEmpty(TokenPrefs.tokenOf(2, tokens)) && PushRegistry.isMiEnabled()) {
                type = 2;
            } else if (PushRegistry.isHuaweiEnabled() && !TextUtils.isEmpty(TokenPrefs.tokenOf(3, tokens)) && PushRegistry.isHuaweiEnabled()) {
                type = 3;
            } else if (PushRegistry.isOppoEnabled() && !TextUtils.isEmpty(TokenPrefs.tokenOf(32, tokens))) {
                type = 32;
            } else {
                if (PushRegistry.isVivoEnabled()) {
                    // Type 31 is checked against the saved preference value, not against the
                    // tokens map passed in.
                    ClientToken savedToken = ClientToken.fromJson(TokenPrefs.loadToken(31));
                    String savedToken1 = savedToken == null ? null : savedToken.token();
                    if (!TextUtils.isEmpty(savedToken1)) {
                        type = 31;
                    }
                }
                if (type == -1 && PushRegistry.isFcmReady(PushManager2.getAppContext()) && !TextUtils.isEmpty(TokenPrefs.tokenOf(1, tokens))) {
                    type = 1;
                }
            }
            if (type == -1) {
                PushManager2.logError("bigo-push", "uploadMultiTokenToServer, no valid token return.");
            } else {
                UidWrapper previousUid = req.previousUid;
                UidWrapper visitorUid = getVisitorUid();
                UidWrapper deleteUid = getDeleteVisitorUid();
                Log.i("bigo-push", "getDeleteVisitorUid, uploadedUid=" + previousUid + ", currentUid=" + uid + ", visitorUid=" + visitorUid + ", deleteUid=" + deleteUid);
                // The earlier uid becomes the delete uid only when it is valid, differs from the
                // current uid, equals the visitor uid and is not already stored. Example: the last
                // upload was under visitor uid V and the user is now signed in as U, so V is saved
                // and sent.
                if (!(previousUid == null || !previousUid.isValid() || previousUid.equals(uid) || !previousUid.equals(visitorUid) || previousUid.equals(deleteUid))) {
                    PushManager2.logInfo("bigo-push", "save delete visitor uid=" + previousUid);
                    TokenPrefs.saveDeleteUid(previousUid);
                    deleteUid = previousUid;
                }
                synchronized (this.lock) {
                    this.retryTimes++;
                    this.lastRetryTime = System.currentTimeMillis();
                }
                Log.d("bigo-push", "retryTimes= " + this.retryTimes);
                // The tokens are copied into a new list; UploadCallback keeps the request, the
                // chosen type and deleteUid so it can act on the result.
                this.uploader.uploadTokens(deleteUid, type, req.clientVersion, req.selectType, new ArrayList<>(req.tokens.values()), new UploadCallback(this, req, type, deleteUid));
            }
        } else {
            PushManager2.logInfo("bigo-push", "uploadMultiTokenToServer, not change return.");
        }
    }

    /**
     * Runs after a successful upload. It saves the request and the selected type, clears a pending
     * invalid flag while reporting the tokens as fixed, and then asks the uploader to remove a
     * valid previous uid's tokens.
     */
    final synchronized void handleUploadResult(UidWrapper previousUid, int selectType, UploadTokens req) {
        req.save();
        PushManager2.getAppContext().getSharedPreferences(TokenPrefs.SP_NAME, Context.MODE_PRIVATE).edit().putInt(TokenPrefs.SELECT_TOKEN_TYPE, selectType).apply();
        if (PushManager2.getAppContext().getSharedPreferences(TokenPrefs.SP_NAME, Context.MODE_PRIVATE).getBoolean(TokenPrefs.SP_KEY_INVALID_TOKEN, false)) {
            TokenPrefs.saveInvalidFlag(false);
            HashMap<String, String> extra = new HashMap<>();
            String reqJson = req.toString();
            extra.put("tokens", reqJson);
            PushManager2.logInfo("bigo-push", "reportTokenFixed, tokens=" + reqJson);
            PushManager2.reportEvent("050101032", extra);
        }
        if (previousUid != null && previousUid.isValid()) {
            PushManager2.logInfo("bigo-push", "remove visitor tokens, uid=" + previousUid);
            this.uploader.removeVisitorTokens(previousUid, new RemoveVisitorCallback(this, previousUid));
        }
    }

    /**
     * Null or empty input only logs. Otherwise it reports the last stored upload (the text null
     * when there is none) with the rejected tokens and sets the invalid flag that
     * handleUploadResult later clears. If any rejected token has type 1, it deletes the instance
     * ID once.
     */
    private synchronized void handleUploadPartialSuccess(List<ClientToken> partial) {
        if (partial == null || partial.isEmpty()) {
            PushManager2.logError("bigo-push", "handleUploadPartialSuccess invalidTokens is empty.");
        } else {
            UploadTokens req = UploadTokens.load();
            String lastSuccessTokens = "null";
            if (req != null) {
                lastSuccessTokens = req.toString();
            }
            String invalidTokens = partial.toString();
            HashMap<String, String> extra = new HashMap<>();
            extra.put("last_upload_tokens", lastSuccessTokens);
            extra.put("invalid_tokens", invalidTokens);
            PushManager2.logInfo("bigo-push", "reportTokenInvalid, last_upload_tokens=" + lastSuccessTokens + ", invalid_tokens=" + invalidTokens);
            PushManager2.reportEvent("050101031", extra);
            TokenPrefs.saveInvalidFlag(true);
            for (ClientToken invalid : partial) {
                if (invalid != null && invalid.tokenType() == 1) {
                    TokenHelper.deleteInstanceId();
                    return;
                }
            }
        }
    }

    private UidWrapper getVisitorUid() {
        Context context = PushManager2.getAppContext();
        PushContext pushContext = getPushContext();
        // A missing app context or push callback gives a zero uid instead.
        return (context == null || pushContext == null) ? UidWrapper.newZeroUid() : pushContext.getDefaultUid();
    }

    private UidWrapper getDeleteVisitorUid() {
        // Reads back the uid stored by saveDeleteUid.
        return UidWrapper.fromSP(PushManager2.getAppContext().getSharedPreferences(TokenPrefs.SP_NAME, Context.MODE_PRIVATE), TokenPrefs.SP_KEY_DELETE_TOKEN_UID);
    }

    private static PushContext getPushContext() {
        return PushManager.getInstance().getCallback();
    }

    @Override
    public final void removeCurrentVisitorTokens() {
        UidWrapper currentUid = PushHelper.getCurrentUid();
        // The current uid is both the removal target and the value handed to InvalidTokenCallback.
        this.uploader.removeVisitorTokens(PushHelper.getCurrentUid(), new InvalidTokenCallback(this, currentUid));
    }

    @Override
    public final void clearUploadTokens() {
        // Overwrites the stored upload record with an empty string; nothing is sent.
        TokenPrefs.saveUploadTokens("");
    }

    static void scheduleRetryUpload(TokenManagerImpl manager) {
        // Runs TokenSyncTask on the worker thread after five minutes.
        TaskExecutor.schedule(new TokenSyncTask(manager), retryDelayMillis);
    }
}
