/*
 * Builds and posts app notifications on top of NotificationHelper. buildNotification prepares a
 * builder with title, text, style, icon and colour. showNotification then applies defaults,
 * assigns an id when none is given, lets NotificationTracker see the result and posts it.
 * isInTimeScope tells whether the current time falls inside a daily hour window; the small helpers
 * supply the shared light colour, vibration pattern and small icon.
 */
package com.ralsavo.component.push2;

import android.app.Notification;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Time;

import androidx.core.app.NotificationCompat;

import com.ralsavo.R;
import com.ralsavo.util.SLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicInteger;

import sg.bigo.sdk.push.util.RomProperty;

/**
 * 通知工具类
 */

public final class NotificationUtil {

    /**
     * Source of generated ids when showNotification gets 0. Starting at 10000, the first generated
     * id is 10001, and the atomic counter keeps concurrent callers from getting the same id.
     */
    public static AtomicInteger notificationIdSeed = new AtomicInteger(10000);

    public static NotificationCompat.Builder buildNotification(Context context, String channelId, CharSequence title, CharSequence ticker, CharSequence content) {
        // 标题为空或为 LIKE/LIKEE 时只显示内容
        boolean isLike = true;
        // Example: a title of "Likee" or "" keeps isLike true and only the content is shown; "New
        // follower" sets it false, so the title shows too.
        if (!TextUtils.isEmpty(title)) {
            if (!"LIKE".equalsIgnoreCase(title.toString()) && !"LIKEE".equalsIgnoreCase(title.toString())) {
                isLike = false;
            }
        }
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        if (isLike) {
            style.bigText(content);
        } else {
            style.setBigContentTitle(title);
            style.bigText(content);
        }

        NotificationCompat.Builder builder = NotificationHelper.getInstance()
                .createBuilder(channelId)
                .setSmallIcon(R.drawable.notification_small_icons)
                .setTicker(ticker)
                .setStyle(style)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setLights(getLightColor(), 1000, 1000);

        // Android 6.0 and lower use the background colour resource; newer versions use the icon
        // background colour.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            builder.setColor(context.getResources().getColor(R.color.color_notification_background));
        } else {
            builder.setColor(context.getResources().getColor(R.color.color_notification_icon_background));
        }

        // This Notification serves only the MIUI reflection below; showNotification builds the
        // returned builder again.
        Notification notification = builder.build();

        // MIUI 通过反射将数字角标清零
        if (RomProperty.isMiui()) {
            // Any reflection failure is ignored, so a missing field or method does not stop the
            // notification from being built.
            try {
                Field field = notification.getClass().getDeclaredField("extraNotification");
                Object extraNotification = field.get(notification);
                Method method = extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
                method.invoke(extraNotification, 0);
            } catch (Exception e) {
            }
        }

        // revert builder to raw contents
        if (isLike) {
            // With isLike, the content itself becomes the collapsed title; otherwise title and
            // content show as title and text.
            builder.setContentTitle(content);
        } else {
            builder.setContentTitle(title).setContentText(content);
        }
        return builder;

    }

    /**
     * forceFloat skips both the sound and vibration defaults and the post-build overrides below.
     */
    public static void showNotification(NotificationCompat.Builder builder, String tag, int id, boolean forceFloat) {
        if (!forceFloat) {
            // Before API 21 the defaults are sound plus vibration (3 is DEFAULT_SOUND |
            // DEFAULT_VIBRATE); later only sound (1), because vibration is set on the notification
            // itself below.
            if (Build.VERSION.SDK_INT < 21) {
                builder.setDefaults(3);
            } else {
                builder.setDefaults(1);
            }
        }
        // The current time in milliseconds is the sort key, so notifications posted here sort by
        // when they were shown.
        builder.setSortKey(System.currentTimeMillis() + "");

        if (id == 0) {
            id = notificationIdSeed.addAndGet(1);
        }

        Notification n = builder.build();
        // The tracker sees the notification before the visibility, priority and vibration fields
        // below are changed.
        NotificationTracker.onNotificationBuilt(n);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !forceFloat) {
            n.visibility = Notification.VISIBILITY_PUBLIC;
            // 2 equals PRIORITY_MAX; on Android 8 and later the channel's importance decides
            // instead.
            n.priority = 2;
            n.vibrate = getVibrationPattern();
        }
        NotificationHelper.getInstance().postNotification(tag, id, n);
    }

    /**
     * Hours are 0 to 23 on today's date and both ends are inclusive; equal hours are treated as an
     * invalid, empty window.
     */
    public static boolean isInTimeScope(int startTime, int endTime) {
        if (startTime == endTime) {
            SLog.info("NotifyUtil", "timeScope is invalid");
            return false;
        }
        long currentTime = System.currentTimeMillis();
        Time nowtime = new Time();
        nowtime.set(currentTime);
        Time starTime = new Time();
        starTime.set(currentTime);
        starTime.hour = startTime;
        starTime.minute = 0;
        Time finaltime = new Time();
        finaltime.set(currentTime);
        finaltime.hour = endTime;
        finaltime.minute = 0;
        // Same-day window: 9 to 18 returns true from 09:00 through 18:00.
        if (starTime.before(finaltime)) {
            return !nowtime.before(starTime) && !nowtime.after(finaltime);
        } else {
            // Wrapping window, 22 to 6: start moves to yesterday 22:00, so at 03:00 the result is
            // true. At 23:30, start returns to today 22:00 and now is not before it, so true. At
            // 12:00 the result is false.
            starTime.set(starTime.toMillis(true) - DateUtils.DAY_IN_MILLIS);
            if (nowtime.before(starTime) || nowtime.after(finaltime)) {
                starTime.set(starTime.toMillis(true) + DateUtils.DAY_IN_MILLIS);
                return !nowtime.before(starTime);
            }
        }
        return true;
    }

    /**
     * Timing is no delay, 300 ms on, 100 ms off, 300 ms on; each call returns a new array.
     */
    public static long[] getVibrationPattern() {
        return new long[]{0, 300, 100, 300};
    }

    public static int getLightColor() {
        return Color.parseColor("#FFFF00FF");
    }

    public static int getSmallIconRes() {
        return R.drawable.notification_small_icons;
    }
}
