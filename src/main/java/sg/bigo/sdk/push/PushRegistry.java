/*
 * Keeps static configuration for each push channel and answers whether FCM, Mi, Huawei, Oppo and
 * Vivo should be registered. registerFcm fetches a token for the stored sender id and passes it on
 * to be saved and uploaded. The boolean flags start at Java's default of false, except
 * fcmAvailable, which the static block sets to true.
 */
package sg.bigo.sdk.push;

import android.content.Context;
import android.text.TextUtils;

import sg.bigo.sdk.push.fcm.FcmSupport;
import sg.bigo.sdk.push.fcm.TokenHelper;
import sg.bigo.sdk.push.token.PushTokenRouter;
import sg.bigo.sdk.push.util.RomProperty;

public final class PushRegistry {
    private static String oppoKey;
    private static String oppoSecret;
    private static boolean huaweiFlag;
    private static boolean vivoEnabled;
    private static boolean oppoFlag;
    private static String fcmSenderId;
    private static String miAppKey;
    private static String miAppSecret;
    private static boolean fcmAvailable;

    public static void setFcmSenderId(String senderId) {
        fcmSenderId = senderId;
    }

    static void setOppoCredentials(String key, String secret) {
        // Clearing the flag means isOppoEnabled returns false after any call, whatever key and
        // secret are passed.
        oppoFlag = false;
        PushRegistry.oppoKey = key;
        oppoSecret = secret;
    }

    static void registerFcm(Context context) {
        String token = TokenHelper.getValidToken(context, fcmSenderId);
        // A null or empty token is dropped, with no log line and no upload.
        if(!TextUtils.isEmpty(token)) {
            PushManager2.logDebug("bigo-push", new StringBuilder().append("registerFCM, token=").append(token).toString());
            PushTokenRouter.getInstance().saveAndUploadToken(token);
        }

    }

    static void disableVivo() {
        vivoEnabled = false;
    }

    public static boolean isFcmReady(Context context) {
        // FCM counts as ready only when the sender id is non-empty and the platform supports FCM;
        // the sender id alone is not enough.
        return !TextUtils.isEmpty(fcmSenderId) && FcmSupport.isFcmSupported(context);
    }

    public static boolean isMiEnabled() {
        // Mi needs both a key and a secret, and the device must be running MIUI.
        return !TextUtils.isEmpty(miAppKey) && !TextUtils.isEmpty(miAppSecret) && RomProperty.isMiui();
    }

    public static boolean isFcmAvailable() {
        return fcmAvailable;
    }

    public static boolean isHuaweiEnabled() {
        return huaweiFlag && RomProperty.isEmui();
    }

    public static boolean isOppoEnabled() {
        return oppoFlag && !TextUtils.isEmpty(oppoKey) && !TextUtils.isEmpty(oppoSecret);
    }

    public static boolean isVivoEnabled() {
        return vivoEnabled;
    }

    static {
        fcmAvailable = true;
    }
}
