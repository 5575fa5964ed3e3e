/*
 * Turns a PushInfoStruct into a system notification. show builds a deep-link intent and a
 * notification builder, packs them with the push data into a NotificationConfig, and then takes
 * one of two paths. Without an image it shows the notification at once; otherwise it starts an
 * image load and leaves the rest to BitmapCallback. Both paths go through postNotification, which
 * adds the stat extra, rebuilds the content PendingIntent and may wake the screen.
 * NotificationConfig carries the state between these steps.
 */
package com.ralsavo.component.push2;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.ralsavo.DeepLinkActivity;
import com.ralsavo.R;
import com.ralsavo.component.config.SettingRepo;
import com.ralsavo.component.fresco.Fresco;
import com.ralsavo.util.ImageUrlUtils;
import com.ralsavo.util.SLog;

import sg.bigo.common.AppContext;
import sg.bigo.common.DisplayUtils;

/**
 *  推送小卡片显示
 */
public final class PopViewShowUtil {
    private static String TAG = "PopViewShowUtil";

    /**
     * Builds a notification from struct and posts it, either at once (no image) or after the image
     * load in BitmapCallback. quiet becomes showQuiet and is forced true inside the silence window.
     */
    public static void show(Context context, int pushType, boolean quiet, PushInfoStruct struct)
    {
        // The regular channel, used unless the current time falls inside the silence window
        // checked below.
        String channel = StringResolver.resolveString(context, R.string.channel_message);
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setClass(context, DeepLinkActivity.class);
        // The intent data is struct.url with seq set to the push's seqId and sourceFrom fixed at 5
        // added to its query, while the extras keep the unmodified url.
        Uri uri = Uri.parse(struct.url).buildUpon().appendQueryParameter("seq", String.valueOf(struct.seqId)).appendQueryParameter("sourceFrom", String.valueOf(5)).build();
        // 0x10000000 is Intent.FLAG_ACTIVITY_NEW_TASK, which lets the activity start from the
        // notification outside any existing activity task.
        intent.setFlags(0x10000000);
        Bundle bundle = new Bundle();
        // These extras tell DeepLinkActivity the launch came from a push and carry both the
        // caller's pushType and the struct's own push type under the msg type key.
        bundle.putString("extra_push_from", "push");
        bundle.putInt("extra_push_push_type", pushType);
        bundle.putInt("extra_push_msg_type", struct.getPushType());
        bundle.putLong("extra_push_seq_id", struct.seqId);
        bundle.putInt("extra_push_content_type", struct.getContentType());
        bundle.putString("extra_push_push_url", struct.url);
        intent.putExtras(bundle);
        intent.setData(uri);
        String title;
        // A missing title falls back to the app name string, and whichever is used is then
        // trimmed.
        if (TextUtils.isEmpty(struct.title))
        {
            title = context.getString(R.string.app_name);
        } else
        {
            title = struct.title;
        }
        if (!TextUtils.isEmpty(title))
        {
            title = title.trim();
        }
        String imgUrl = struct.imgUrl;
        String content;
        // Empty content falls back to fallbackContent; content is also stored as the config's content.
        if (!TextUtils.isEmpty(struct.content))
        {
            content = struct.content;
        } else
        {
            content = struct.fallbackContent;
        }
        if (!TextUtils.isEmpty(content))
        {
            content = content.trim();
        }
        // Pushes without a url all get id 1001 and an empty tag; pushes with a url get id 0 and
        // the url's hashCode as tag, so two pushes with the same url get the same tag and id pair.
        int notifyId;
        String tag;
        if (TextUtils.isEmpty(struct.url))
        {
            notifyId = 1001;
            tag = "";
        } else
        {
            tag = String.valueOf(struct.url.hashCode());
            notifyId = 0;
        }
        NotificationCompat.Builder builder;
        // Both silence window bounds are read from PushConfigStore with 0 as their default; inside
        // the window the silence channel is used and quiet is forced to true whatever the caller
        // passed.
        if (NotificationUtil.isInTimeScope(((Integer)PushConfigStore.INSTANCE.get("key_push_silence_start_time", Integer.valueOf(0))).intValue(), ((Integer)PushConfigStore.INSTANCE.get("key_push_silence_end_time", Integer.valueOf(0))).intValue()))
        {
            builder = NotificationUtil.buildNotification(context, StringResolver.resolveString(context, R.string.channel_silence), title, content, content);
            quiet = true;
        } else
        {
            builder = NotificationUtil.buildNotification(context, channel, title, content, content);
        }
        // Sets a first PendingIntent now; postNotification sets it again after adding the stat
        // extra, which works because the config holds this same intent object.
        setContentIntent(context, intent, builder);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        int msgType = struct.getPushType();
        // The timestamp is taken when the config is built, before any image load; the trailing
        // byte only selects the package-visible constructor.
        NotificationConfig config = new NotificationConfig(context, notifyId, tag, content, pushType, msgType, quiet, intent, builder, struct, System.currentTimeMillis(), (byte) 0);
        // With no builder nothing is posted; the failure is reported to PushStat and the method
        // stops.
        if (config.builder == null)
        {
            SLog.traceDebug(TAG, "builder is null, return.");
            PushStat.reportShowError(config.struct, config.pushType);
            return;
        }
        // Without an image the notification is shown at once. The stat extra is added first, and
        // the tracker then receives a Notification built before the default large icon is set. The
        // show is reported with 0 after the notification is shown.
        if (TextUtils.isEmpty(imgUrl))
        {
            postNotification(config);
            NotificationTracker.onNotificationBuilt(config.builder.build());
            config.builder.setLargeIcon(NotifyStyleUtil.getDefaultLargeBitmap2(config.msgType, config));
            NotificationUtil.showNotification(config.builder, config.notifyTag, config.notifyId, config.showQuiet);
            PushStat.reportPushShow(config.struct, config.pushType, 0);
            return;
        }
        // The config keeps the original image url; only the url that is actually loaded is
        // resized.
        config.imgUrl = imgUrl;
        if (!TextUtils.isEmpty(imgUrl))
        {
            // Passes 60 dp, converted to pixels by DisplayUtils, to ImageUrlUtils.resizeUrl, and
            // logs the original url, the resized url and the config.
            String finalUrl = ImageUrlUtils.resizeUrl(imgUrl, DisplayUtils.dpToPx(60F));
            SLog.traceDebug(TAG, "getFinalImgUrl() called with: imgUrl = [" + imgUrl + "], finalUrl = [" + finalUrl + "], cfg = [" + config + "]");
            imgUrl = finalUrl;
        }
        // The load uses the application context from AppContext, and nothing is shown until the
        // loader calls BitmapCallback, which uses a default icon when it receives null.
        Fresco.loadBitmap(Uri.parse(imgUrl), AppContext.getContext(), new BitmapCallback(config));
    }

    private static void setContentIntent(Context context, Intent intent, NotificationCompat.Builder builder) {
        // FLAG_ONE_SHOT | FLAG_UPDATE_CURRENT with request code 0 for every push; an earlier
        // PendingIntent with the same action, data and component gets these extras. Immutable, as
        // Android 12 requires of the app's target.
        builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, 1207959552 | PendingIntent.FLAG_IMMUTABLE));
    }

    /**
     * Shared last step of both paths: it puts struct.stat under the extra key sjs and rebuilds the
     * content PendingIntent so the extra reaches it. It wakes the screen only when an application
     * context exists and the light-screen-on-push setting is on.
     */
    static void postNotification(NotificationConfig config) {
        config.contentIntent.putExtra("sjs", config.struct.stat);
        setContentIntent(config.context, config.contentIntent, config.builder);
        if (AppContext.getContext() != null && SettingRepo.INSTANCE.isLightScreenOnPush())
        {
            wakeScreen(AppContext.getContext());
        }
    }

    /**
     * Acts only when the screen is off. 0x1000000a is PowerManager.SCREEN_BRIGHT_WAKE_LOCK
     * combined with ACQUIRE_CAUSES_WAKEUP, so acquiring the lock turns the screen on, and the 5000
     * ms timeout releases it without a release call.
     */
    private static void wakeScreen(Context context) {
        PowerManager powermanager = (PowerManager) context.getSystemService("power");
        if (!powermanager.isScreenOn()) {
            PowerManager.WakeLock wakelock = powermanager.newWakeLock(0x1000000a, "ralsavo:wake_lock_tag_push_screen");
            if (wakelock != null)
            {
                wakelock.acquire(5000L);
                return;
            }
        }
    }


    /**
     * Carries one push's notification state from show to BitmapCallback, so the image path
     * finishes with the same builder, intent, ids and quiet flag.
     */
    public static final class NotificationConfig {

        final Context context;

        final Intent contentIntent;
        final String content;

        boolean customNotification;

        /**
         * Set only on the image path, to the url before resizing; it stays null otherwise.
         */
        String imgUrl;

        long conditionFlags;

        final NotificationCompat.Builder builder;

        final int msgType;

        final int notifyId;

        final String notifyTag;

        final int pushType;

        /**
         * Already forced to true by show inside the silence window.
         */
        final boolean showQuiet;

        final PushInfoStruct struct;

        /**
         * System time in milliseconds when show built the config.
         */
        final long timeStamp;

        /**
         * Used by the debug log in show; it prints content, intent and struct, so its output
         * contains push data.
         */
        @Override
        public final String toString() {
            StringBuilder stringbuilder = new StringBuilder("NotificationCfg{context=");
            stringbuilder.append(context);
            stringbuilder.append(", notifyId=");
            stringbuilder.append(notifyId);
            stringbuilder.append(", notifyTag='");
            stringbuilder.append(notifyTag);
            stringbuilder.append('\'');
            stringbuilder.append(", imgUrl='");
            stringbuilder.append(imgUrl);
            stringbuilder.append('\'');
            stringbuilder.append(", isCustomNotification=");
            stringbuilder.append(customNotification);
            stringbuilder.append(", content='");
            stringbuilder.append(content);
            stringbuilder.append('\'');
            stringbuilder.append(", pushType=");
            stringbuilder.append(pushType);
            stringbuilder.append(", msgType=");
            stringbuilder.append(msgType);
            stringbuilder.append(", showQuiet=");
            stringbuilder.append(showQuiet);
            stringbuilder.append(", contentIntent=");
            stringbuilder.append(contentIntent);
            stringbuilder.append(", builder=");
            stringbuilder.append(builder);
            stringbuilder.append(", struct=");
            stringbuilder.append(struct);
            stringbuilder.append(", timeStamp=");
            stringbuilder.append(timeStamp);
            stringbuilder.append(", conditionFlags=");
            stringbuilder.append(conditionFlags);
            stringbuilder.append('}');
            return stringbuilder.toString();
        }

        private NotificationConfig(Context ctx, int id, String tag, String text, int pushKind, int msgKind, boolean quiet, Intent intent, NotificationCompat.Builder notifBuilder, PushInfoStruct info, long time) {
            conditionFlags = 0L;
            context = ctx;
            notifyId = id;
            notifyTag = tag;
            content = text;
            pushType = pushKind;
            msgType = msgKind;
            showQuiet = quiet;
            contentIntent = intent;
            builder = notifBuilder;
            struct = info;
            timeStamp = time;
        }

        /**
         * Ignores the byte argument and only forwards to the private constructor.
         */
        NotificationConfig(Context ctx, int id, String tag, String text, int pushKind, int msgKind, boolean quiet, Intent intent, NotificationCompat.Builder notifBuilder, PushInfoStruct info, long time, byte marker) {
            this(ctx, id, tag, text, pushKind, msgKind, quiet, intent, notifBuilder, info, time);
        }
    }

}
