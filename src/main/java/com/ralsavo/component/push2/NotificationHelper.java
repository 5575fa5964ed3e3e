/*
 * Wraps the system notification manager as one process-wide instance, built on first use through
 * NotificationManagerLazy from the application context. NotificationUtil asks it for builders
 * bound to a channel id and hands finished notifications back to postNotification.
 * postNotification drops a notification when a blocker reports blocked, and logs failures rather
 * than throwing them. createNotificationChannels registers the six channels those builders refer
 * to, so on Android 8 and later it needs to run before notifications are posted.
 */
package com.ralsavo.component.push2;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.ralsavo.R;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.common.AppContext;
import sg.bigo.log.LogFacade;

/**
 * 通知栏封装类
 *
 */

public final class NotificationHelper {


    /**
     * Optional veto checked on every post; while isBlocked returns true, notifications are logged
     * and discarded instead of shown.
     */
    public interface NotificationBlocker {
        boolean isBlocked();
    }

    /**
     * Raw-typed holder whose create returns a new NotificationHelper, so the first getInstance
     * call runs the constructor and later calls share that instance.
     */
    private static final LazySingleton<NotificationHelper> instanceHolder = new NotificationManagerLazy();

    public static NotificationHelper getInstance() {
        return instanceHolder.get();
    }

    private Context context;
    private NotificationManager notificationManager;
    private NotificationManagerCompat notificationManagerCompat;
    /**
     * Null means no filtering; postNotification consults it only when set.
     */
    private NotificationBlocker blocker;

    NotificationHelper() {

        // 初始化NotificationManager
        context = AppContext.getContext();
        // Relies on AppContext already holding a context; the instance keeps it for its lifetime.
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManagerCompat = NotificationManagerCompat.from(context);
    }

    /**
     * The channel id takes effect only on Android 8 and later, where it must match an id
     * registered in createNotificationChannels.
     */
    public NotificationCompat.Builder createBuilder(String channelID) {
        return new NotificationCompat.Builder(context, channelID);
    }

    /**
     * The tag and id pair identifies the notification, so posting again with the same pair
     * replaces the earlier one.
     */
    public void postNotification(String tag, int id, Notification notification) {
            // Any exception from the blocker or the system service is logged and swallowed, so
            // callers never see posting failures.
            try {
                if (blocker != null && blocker.isBlocked()) {
                    LogFacade.debug("BigoNotificationManager", "notify notification but was blocked. id: " + id + " tag: " + tag);
                } else {
                    notificationManager.notify(tag, id, notification);
                }
            } catch (Exception e) {
                LogFacade.errorWithThrowable("BigoNotificationManager", "notify notification with listener caught an exception.", e);
            }
    }


    //region 创建渠道
    public void createNotificationChannels() {
        // NotificationChannel exists only from API 26; earlier systems take sound, lights and
        // priority from each notification instead.
        if (Build.VERSION.SDK_INT < 26)
            return;

        // One light colour is shared by the message, event and floating channels, matching the
        // lights NotificationUtil sets on each notification.
        int lightColor = NotificationUtil.getLightColor();

        // When a channel id already exists, Android only updates its name and description, so
        // changes to importance, lights or vibration below do not reach devices that created the
        // channel earlier.
        List<NotificationChannel> notificationChannels = new ArrayList<>();
        //消息
        NotificationChannel messageChannel = new NotificationChannel(
            StringResolver.resolveString(context, R.string.channel_message), "Message", NotificationManager.IMPORTANCE_MAX);
        // Channel ids come from StringResolver and fall back to fixed English ids if the string
        // lookup fails; the display name is a fixed string.
        messageChannel.enableLights(true);
        messageChannel.setLightColor(lightColor);
        messageChannel.enableVibration(true);
        messageChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        messageChannel.setImportance(NotificationManager.IMPORTANCE_MAX);
        messageChannel.setShowBadge(false); /** 不显示角标*/

        notificationChannels.add(messageChannel);

        //事件
        NotificationChannel eventChannel = new NotificationChannel(
            StringResolver.resolveString(context, R.string.channel_event), "Event", NotificationManager.IMPORTANCE_MAX);
        eventChannel.enableLights(true);
        eventChannel.setLightColor(lightColor);
        eventChannel.enableVibration(true);
        // Only the event channel gets the custom vibration pattern; the message channel keeps the
        // system default vibration.
        eventChannel.setVibrationPattern(NotificationUtil.getVibrationPattern());
        eventChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        eventChannel.setImportance(NotificationManager.IMPORTANCE_MAX);
        eventChannel.setShowBadge(false);

        notificationChannels.add(eventChannel);

        //进度
        NotificationChannel progressChannel = new NotificationChannel(
            StringResolver.resolveString(context, R.string.channel_progress), "Progress", NotificationManager.IMPORTANCE_DEFAULT);
        // The progress, aggregation and do-not-disturb channels turn off lights, vibration and
        // sound, so their updates stay quiet.
        progressChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        progressChannel.setShowBadge(false);
        /** 不亮灯*/
        progressChannel.enableLights(false);
        /** 不震动*/
        progressChannel.enableVibration(false);
        /** 没有声音*/
        progressChannel.setSound(null, null);
        progressChannel.setImportance(NotificationManager.IMPORTANCE_LOW);

        notificationChannels.add(progressChannel);

        //推送聚合
        NotificationChannel aggregationChannel = new NotificationChannel(
            StringResolver.resolveString(context, R.string.channel_aggregation), "Notification Aggregation", NotificationManager.IMPORTANCE_LOW);
        aggregationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        aggregationChannel.setShowBadge(false);
        /** 不亮灯*/
        aggregationChannel.enableLights(false);
        /** 不震动*/
        aggregationChannel.enableVibration(false);
        /** 没有声音*/
        aggregationChannel.setSound(null, null);
        aggregationChannel.setImportance(NotificationManager.IMPORTANCE_LOW);

        notificationChannels.add(aggregationChannel);

        //免打扰
        NotificationChannel silenceChannel = new NotificationChannel(
            StringResolver.resolveString(context, R.string.channel_silence), "Do Not Disturb", NotificationManager.IMPORTANCE_MAX);
        // Keeps maximum importance while being silent, so these notifications still appear
        // prominently without sound or vibration.
        silenceChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        silenceChannel.setShowBadge(false);
        /** 不亮灯*/
        silenceChannel.enableLights(false);
        /** 不震动*/
        silenceChannel.enableVibration(false);
        /** 没有声音*/
        silenceChannel.setSound(null, null);
        silenceChannel.setImportance(NotificationManager.IMPORTANCE_MAX);

        notificationChannels.add(silenceChannel);

        //悬浮通知
        NotificationChannel floatNotifyChannel = new NotificationChannel(
            StringResolver.resolveString(context, R.string.channel_floatNotify),
            context.getString(R.string.channel_floatNotify),
            NotificationManager.IMPORTANCE_DEFAULT);
        // Unlike the other channels, the display name is the localised resource string itself, and
        // importance stays at default.
        floatNotifyChannel.enableLights(true);
        floatNotifyChannel.setLightColor(lightColor);
        floatNotifyChannel.enableVibration(true);
        floatNotifyChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        floatNotifyChannel.setImportance(NotificationManager.IMPORTANCE_DEFAULT);
        floatNotifyChannel.setShowBadge(false);

        notificationChannels.add(floatNotifyChannel);

        /** 创建通知栏渠道*/
        notificationManager.createNotificationChannels(notificationChannels);
    }

    //endregion
}
