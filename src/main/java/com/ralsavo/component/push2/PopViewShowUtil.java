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
     * load in BitmapCallback. flag becomes showQuiet and is forced true inside the silence window.
     */
    public static void show(Context context, int pushType, boolean flag, PushInfoStruct struct)
    {
        String s = StringResolver.resolveString(context, R.string.channel_message);
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setClass(context, DeepLinkActivity.class);
        // Opening the notification sends struct.url with seq and sourceFrom appended; e.g. seqId
        // 42 adds seq=42&sourceFrom=5.
        Uri uri = Uri.parse(struct.url).buildUpon().appendQueryParameter("seq", String.valueOf(struct.seqId)).appendQueryParameter("sourceFrom", String.valueOf(5)).build();
        // FLAG_ACTIVITY_NEW_TASK, needed to start an activity from a non-activity context.
        intent.setFlags(0x10000000);
        Bundle bundle = new Bundle();
        bundle.putString("extra_push_from", "push");
        bundle.putInt("extra_push_push_type", pushType);
        bundle.putInt("extra_push_msg_type", struct.getPushType());
        bundle.putLong("extra_push_seq_id", struct.seqId);
        bundle.putInt("extra_push_content_type", struct.getContentType());
        bundle.putString("extra_push_push_url", struct.url);
        intent.putExtras(bundle);
        intent.setData(uri);
        String s2;
        // An empty title falls back to the app name; either one is trimmed.
        if (TextUtils.isEmpty(struct.title))
        {
            s2 = context.getString(R.string.app_name);
        } else
        {
            s2 = struct.title;
        }
        if (!TextUtils.isEmpty(s2))
        {
            s2 = s2.trim();
        }
        String s4 = struct.imgUrl;
        String s5;
        // Empty content falls back to fallbackContent; s5 is also stored as the config's content.
        if (!TextUtils.isEmpty(struct.content))
        {
            s5 = struct.content;
        } else
        {
            s5 = struct.fallbackContent;
        }
        if (!TextUtils.isEmpty(s5))
        {
            s5 = s5.trim();
        }
        int i;
        String tag;
        // Pushes with the same non-empty url get the same tag and id 0. Without a url, all pushes
        // share id 1001 and an empty tag.
        if (TextUtils.isEmpty(struct.url))
        {
            i = 1001;
            tag = "";
        } else
        {
            tag = String.valueOf(struct.url.hashCode());
            i = 0;
        }
        NotificationCompat.Builder w;
        // Inside the silence window the silence channel is used and the notification is forced
        // quiet. Both bounds default to 0 when unset.
        if (NotificationUtil.isInTimeScope(((Integer)PushConfigStore.INSTANCE.get("key_push_silence_start_time", Integer.valueOf(0))).intValue(), ((Integer)PushConfigStore.INSTANCE.get("key_push_silence_end_time", Integer.valueOf(0))).intValue()))
        {
            w = NotificationUtil.buildNotification(context, StringResolver.resolveString(context, R.string.channel_silence), s2, s5, s5);
            flag = true;
        } else
        {
            w = NotificationUtil.buildNotification(context, s, s2, s5, s5);
        }
        setContentIntent(context, intent, w);
        w.setPriority(2);
        w.setPriority(2);
        int msgType = struct.getPushType();
        // The trailing byte only selects the package-visible constructor.
        NotificationConfig notificationconfig = new NotificationConfig(context, i, tag, s5, pushType, msgType, flag, intent, w, struct, System.currentTimeMillis(), (byte) 0);
        if (notificationconfig.builder == null)
        {
            SLog.traceDebug(TAG, "builder is null, return.");
            PushStat pushstat = PushStat.INSTANCE;
            PushStat.reportShowError(notificationconfig.struct, notificationconfig.pushType);
            return;
        }
        // Without an image the notification posts at once with the default large bitmap and is
        // reported as image result 0.
        if (TextUtils.isEmpty(s4))
        {
            postNotification(notificationconfig);
            NotificationTracker.onNotificationBuilt(notificationconfig.builder.build());
            notificationconfig.builder.setLargeIcon(NotifyStyleUtil.getDefaultLargeBitmap2(notificationconfig.msgType, notificationconfig));
            NotificationUtil.showNotification(notificationconfig.builder, notificationconfig.notifyTag, notificationconfig.notifyId, notificationconfig.showQuiet);
            PushStat pushstat2 = PushStat.INSTANCE;
            PushStat.reportPushShow(notificationconfig.struct, notificationconfig.pushType, 0);
            return;
        }
        // The config keeps the original url; only the copy used for loading is resized.
        notificationconfig.imgUrl = s4;
        if (!TextUtils.isEmpty(s4))
        {
            String f = ImageUrlUtils.resizeUrl(s4, DisplayUtils.dpToPx(60F));
            SLog.traceDebug(TAG, "getFinalImgUrl() called with: imgUrl = [" + s4 + "], finalUrl = [" + f + "], cfg = [" + notificationconfig + "]");
            s4 = f;
        }
        // Loading is asynchronous; BitmapCallback posts the notification once it finishes.
        Fresco.loadBitmap(Uri.parse(s4), AppContext.getContext(), new BitmapCallback(notificationconfig));
    }

    private static void setContentIntent(Context context, Intent intent, NotificationCompat.Builder w) {
        // FLAG_ONE_SHOT | FLAG_UPDATE_CURRENT with request code 0 for every push; an earlier
        // PendingIntent with the same action, data and component gets these extras. Immutable, as
        // Android 12 requires of the app's target.
        w.setContentIntent(PendingIntent.getActivity(context, 0, intent, 1207959552 | PendingIntent.FLAG_IMMUTABLE));
    }

    /**
     * Shared by both posting paths. The PendingIntent is rebuilt after the "sjs" extra is added so
     * that it carries that extra.
     */
    static void postNotification(NotificationConfig notificationconfig) {
        notificationconfig.contentIntent.putExtra("sjs", notificationconfig.struct.stat);
        setContentIntent(notificationconfig.context, notificationconfig.contentIntent, notificationconfig.builder);
        if (AppContext.getContext() != null && SettingRepo.INSTANCE.isLightScreenOnPush())
        {
            wakeScreen(AppContext.getContext());
        }
    }

    private static void wakeScreen(Context context) {
        PowerManager powermanager = (PowerManager) context.getSystemService("power");
        // Wakes only a screen that is off. The flags combine screen-bright with
        // acquire-causes-wakeup, and the lock releases itself after 5 seconds.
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
     * Carries everything needed to post later, because the image path finishes in a callback.
     */
    public static final class NotificationConfig {

        final Context context;

        final Intent contentIntent;
        final String content;

        boolean customNotification;

        String imgUrl;

        long conditionFlags;

        final NotificationCompat.Builder builder;

        final int msgType;

        final int notifyId;

        final String notifyTag;

        final int pushType;

        final boolean showQuiet;

        final PushInfoStruct struct;

        final long timeStamp;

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

        private NotificationConfig(Context context1, int i, String s, String s1, int j, int k, boolean flag, Intent intent, NotificationCompat.Builder w, PushInfoStruct pushinfostruct, long l) {
            conditionFlags = 0L;
            context = context1;
            notifyId = i;
            notifyTag = s;
            content = s1;
            pushType = j;
            msgType = k;
            showQuiet = flag;
            contentIntent = intent;
            builder = w;
            struct = pushinfostruct;
            timeStamp = l;
        }

        NotificationConfig(Context context1, int i, String s, String s1, int j, int k, boolean flag, Intent intent, NotificationCompat.Builder w, PushInfoStruct pushinfostruct, long l, byte byte0) {
            this(context1, i, s, s1, j, k, flag, intent, w, pushinfostruct, l);
        }
    }

}
