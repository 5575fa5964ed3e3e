/*
 * Builds and sends one analytics event describing a token upload result. For the FCM, Mi, Huawei
 * and Oppo channels it records whether the channel is enabled on this device and whether a usable
 * token exists. It also records the token itself when the channel is usable.
 */
package sg.bigo.sdk.push.token;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import sg.bigo.sdk.push.PushManager2;
import sg.bigo.sdk.push.PushRegistry;

final class TokenReporter {

    static void report(int resCode, int brand, int selectType, UploadTokens tokens) {
        boolean fcmSupport = PushRegistry.isFcmReady(PushManager2.getAppContext());
        boolean xmSupport = PushRegistry.isMiEnabled();
        boolean hwSupport = PushRegistry.isHuaweiEnabled();
        boolean oppoSupport = PushRegistry.isOppoEnabled();

        // Types 1, 2, 3 and 32 map to the FCM, Mi, Huawei and Oppo entries; a type-31 token is not
        // reported.
        String fcmToken = tokens.tokenOf(1);
        String xmToken = tokens.tokenOf(2);
        String hwToken = tokens.tokenOf(3);
        String oppoToken = tokens.tokenOf(32);

        // A channel is valid only if it is enabled and has a non-empty token. Example: FCM ready
        // but token empty gives fcm_support "1", fcm_valid "0" and no fcm_token entry.
        boolean fcmValid = fcmSupport && !TextUtils.isEmpty(fcmToken);
        boolean xmValid = xmSupport && !TextUtils.isEmpty(xmToken);
        boolean hwValid = hwSupport && !TextUtils.isEmpty(hwToken);
        boolean oppoValid = oppoSupport && !TextUtils.isEmpty(oppoToken);

        Map<String, String> extra = new HashMap<>();
        extra.put("fcm_support", fcmSupport? "1": "0");
        extra.put("mipush_support", xmSupport? "1": "0");
        extra.put("hwpush_support", hwSupport? "1": "0");
        extra.put("oppo_support", oppoSupport? "1": "0");
        extra.put("fcm_valid", fcmValid? "1": "0");
        extra.put("mipush_valid", xmValid? "1": "0");
        extra.put("hwpush_valid", hwValid? "1": "0");
        extra.put("oppo_valid", oppoValid? "1": "0");
        if (fcmValid) {
            extra.put("fcm_token", fcmToken);
        }
        if (xmValid) {
            extra.put("mipush_token", xmToken);
        }
        if (hwValid) {
            extra.put("hwpush_token", hwToken);
        }
        if (oppoValid) {
            extra.put("oppo_token", oppoToken);
        }
        extra.put("selected_type", String.valueOf(selectType));
        extra.put("update_res", String.valueOf(resCode));
        // is_upload is always "1" because this method is only reached after an upload attempt.
        extra.put("is_upload", "1");
        extra.put("brand", String.valueOf(brand));

        PushManager2.logInfo("bigo-push", "reportTokenUploaded, is_upload=1, selected_type=" + selectType +
                ", resCode=" + resCode + ", fcmValid=" + fcmValid + ", miValid=" + xmValid +
                ", huaweiValid=" + hwValid + ", oppoValid=" + oppoValid +
                ", fcmToken=" + fcmToken + ", miToken=" + xmToken +
                ", huaweiToken=" + hwToken + ", oppoToken=" + oppoToken);

        PushManager2.reportEvent("011701001", extra);
    }
}
