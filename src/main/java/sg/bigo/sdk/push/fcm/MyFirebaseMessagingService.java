/*
 * Receives FCM callbacks and bridges them into PushManager2. Incoming data messages are copied
 * into a Bundle, parsed with FcmChannel.BundleParser and handed to the dispatch callbacks, and
 * rejected ones are reported with an error code that says why. New tokens go to the push listener.
 * Send results for upstream messages, whose ids are channel message ids, are only logged.
 */
package sg.bigo.sdk.push.fcm;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.messaging.SendException;

import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import sg.bigo.sdk.push.PushManager2;
import sg.bigo.sdk.push.downstream2.DownstreamMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

  @Override
  public void onMessageReceived(RemoteMessage remoteMessage) {
    // Any exception, including one from parsing or dispatch, is logged and swallowed, so this
    // callback never throws.
    try {
      Log.d("bigo-push",
          "[channel] >> MyFirebaseMessagingService#onMessageReceived From: " + remoteMessage.getFrom());
      // FCM can start the service before the SDK has set an application context, so one is filled
      // in before anything else uses PushManager2.
      if (PushManager2.getAppContext() == null) {
        Context ctx = getApplicationContext();
        PushManager2.setAppContext(ctx);
      }
      if (remoteMessage.getData().size() > 0) {
        PushManager2.logInfo("bigo-push",
            "[channel] >> MyFirebaseMessagingService#onMessageReceived Message data id: "
                + remoteMessage.getMessageId() + ",priority: " + remoteMessage.getPriority()
                + ", payload: " + remoteMessage.getData());
        Map<String, String> data = remoteMessage.getData();
        Bundle bundle = new Bundle();
        Set<Entry<String, String>> entries = data.entrySet();
        // Each data entry becomes a string extra under the same key, which is the form parseBundle
        // reads.
        for (Entry<String, String> entry : entries) {
          bundle.putString(entry.getKey(), entry.getValue());
        }
        PushManager2.logDebug("bigo-push",
            "[channel] >> PushFcmChannel#onReceiveMessage, content=" + null + ", extras=" + bundle);
        DownstreamMessage message = FcmChannel.BundleParser.parseBundle(bundle);
        if (message != null) {
          PushManager2.getDispatchCallbacks().onBinderReady(message);
        } else if (!TextUtils.isEmpty(bundle.getString("notification"))) {
          PushManager2.reportError(105,
              "fcm message is a notification only, bundle=" + bundle);
        } else {
          PushManager2.reportError(103,
              "fcm message content is invalid, bundle=" + bundle);
        }
      } else {
        PushManager2.reportError(101,
            "fcm message data is empty");
      }

      // This check is independent of the data branch, so a message with both data and a
      // notification payload is dispatched and also reported with 104.
      if (remoteMessage.getNotification() != null) {
        PushManager2.reportError(104, "fcm message has notification.");
        PushManager2.logInfo("bigo-push",
            "[channel] >> MyFirebaseMessagingService#onMessageReceived Message Notification Body: "
                + remoteMessage.getNotification().getBody());
      }
    } catch (Exception e) {
      PushManager2.logError("bigo-push",
          "[channel] >> MyFirebaseMessagingService#onMessageReceived Failed to receive message:"
              + e);
    }
  }

  @Override
  public void onNewToken(String token) {
    PushManager2.logInfo("bigo-push",
        "[channel] >> MyFirebaseMessagingService#onNewToken Refreshed token: " + String.valueOf(token));
    PushManager2.getPushListener().onToken(token);
  }

  @Override
  public void onMessageSent(String msgId) {
    PushManager2.logDebug("bigo-push",
        "[channel] >> MyFirebaseMessagingService#onMessageSent Fcm onMessageSent msgId="
            + String.valueOf(msgId));
  }

  @Override
  public void onSendError(String msgId, Exception e) {
    int errorCode;
    if (e instanceof SendException) {
      SendException sendException = (SendException) e;
      errorCode = sendException.getErrorCode();
    } else {
      // Failures that are not a SendException are logged with errorCode 0.
      errorCode = 0;
    }

    // msgId is the decimal channel message id set by FcmChannel.allowSend. An id that does not
    // parse as a long is logged and dropped.
    long channelMsgId;
    try {
      channelMsgId = Long.valueOf(msgId);
    } catch (NumberFormatException nfe) {
      PushManager2.logError("bigo-push",
          "[channel] >> MyFirebaseMessagingService#onSendError fcm msgId invalid. msgId="
              + String.valueOf(msgId));
      return;
    }

    PushManager2.logError("bigo-push",
        "[channel] >> MyFirebaseMessagingService#onSendError, channelMsgId=" + channelMsgId
            + ", errorCode=" + errorCode);
  }
}
