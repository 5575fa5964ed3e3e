/*
 * Returns an FCM token for a sender id when the process and device allow it, and hands instance id
 * deletion to TaskExecutor.
 */
package sg.bigo.sdk.push.fcm;

import android.content.Context;

import sg.bigo.sdk.push.PushManager2;
import sg.bigo.sdk.push.util.PackageWhitelist;
import sg.bigo.sdk.push.util.TaskExecutor;

public final class TokenHelper {
  public static String getValidToken(final Context ctx, final String senderId) {
    if(!PushManager2.isPushSupported()){
      PushManager2.logInfo("bigo-push", "getValidToken in non-ui process");
      return null;
    }
    if (!FcmSupport.isFcmSupported(ctx)) {
      return null;
    }

    String token;
    try {
      String validSenderId = senderId;
      // This must run off the main thread, because loadCacheToken throws IllegalStateException
      // there and the catch below turns it into null. A failed lookup gives an empty string, which
      // is returned unless it is whitelisted.
      token = FcmSupport.loadCacheToken(validSenderId);
      PushManager2.logInfo("bigo-push",
              "getValidToken senderId=" + senderId + ", token=" + token);
      boolean inJunkPackages = PackageWhitelist.isWhitelisted(token);
      // A token that PackageWhitelist.isWhitelisted accepts is discarded, and the caller gets
      // null.
      if (inJunkPackages) {
        return null;
      }
      return token;
    } catch (Exception e) {
      PushManager2.logFailure("bigo-push", "getValidToken failed");
      return null;
    }
  }

  public static void deleteInstanceId() {
    if(!PushManager2.isPushSupported()){
      PushManager2.logInfo("bigo-push", "deleteInstanceId in non-ui process");
      return;
    }
    TaskExecutor.execute(new InstanceIdDeleter());
  }
}
