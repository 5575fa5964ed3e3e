/*
 * Holds the cached FCM token and wraps two Google Play services calls: one checks whether FCM can
 * run on the device, the other does a blocking token lookup for a sender id.
 */
package sg.bigo.sdk.push.fcm;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.iid.FirebaseInstanceId;

import sg.bigo.sdk.push.PushManager2;

public final class FcmSupport {
  private static String token;

  public static String getToken() {
    return token;
  }

  public static boolean isFcmSupported(Context context) {
    try {
      int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
      // Any result other than ConnectionResult.SUCCESS (0) counts as unsupported and is logged
      // with its code.
      if (resultCode != 0) {
        PushManager2.logError("bigo-push",
            "FCM is not supported on this device. resultCode=" + resultCode);
        return false;
      }
      return true;
    } catch (Exception e) {
      PushManager2.logError("bigo-push", "Device not support fcm, " + e);
      return false;
    }
  }

  public static String loadCacheToken(String senderId) {
    // The token lookup blocks, so calls from the main thread fail fast. This exception is thrown
    // before the try, so it reaches the caller.
    if (Looper.getMainLooper() == Looper.myLooper()) {
      throw new IllegalStateException("do not call this function from ui thread!!!");
    }
    try {
      return FirebaseInstanceId.getInstance().getToken(senderId, "FCM");
    } catch (Exception e) {
      PushManager2.logError("bigo-push",
          "getCacheToken failed. senderid=" + senderId + ", " + e);
      // A failed lookup returns an empty string, not null.
      return "";
    }
  }
}
