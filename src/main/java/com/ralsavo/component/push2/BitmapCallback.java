/*
 * Finishes a push notification once its large-icon image load calls back. A loaded bitmap becomes
 * the large icon, while null falls back to a default bitmap for the message type. The show is
 * reported with 0 or 1 for those two cases, and the notification is then posted and shown with the
 * config's tag, id and quiet flag.
 */
package com.ralsavo.component.push2;

import android.graphics.Bitmap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

final class BitmapCallback implements Function1<Bitmap, Unit> {

    final PopViewShowUtil.NotificationConfig cfg;

    BitmapCallback(PopViewShowUtil.NotificationConfig notificationconfig) {
        cfg = notificationconfig;
    }

    @Override
    public final Unit invoke(Bitmap bitmap) {
        if (bitmap != null) {
            (cfg.builder).setLargeIcon(bitmap);
            PushStat.reportPushShow(cfg.struct, cfg.pushType, 0);
        }
        else {
            (cfg.builder).setLargeIcon(NotifyStyleUtil.getDefaultLargeBitmap2(cfg.msgType, cfg));
            PushStat.reportPushShow(cfg.struct, cfg.pushType, 1);
        }
        PopViewShowUtil.postNotification(cfg);
        NotificationUtil.showNotification((cfg.builder), cfg.notifyTag, cfg.notifyId, cfg.showQuiet);
        return Unit.INSTANCE;
    }
}
