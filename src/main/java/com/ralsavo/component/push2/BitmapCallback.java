package com.ralsavo.component.push2;

import android.graphics.Bitmap;

import kotlin.n;

final class BitmapCallback implements kotlin.jvm.z.y {

    final PopViewShowUtil.NotificationConfig cfg;

    BitmapCallback(PopViewShowUtil.NotificationConfig notificationconfig) {
        cfg = notificationconfig;
    }

    /**
     * Runs when the image load ends. A null bitmap falls back to the default large icon and
     * reports 1 instead of 0; both paths then post once.
     */
    @Override
    public final Object invoke(Object obj) {
        Bitmap bitmap = (Bitmap) obj;
        if (bitmap != null) {
            (cfg.builder).z(bitmap);
            PushStat pushstat = PushStat.INSTANCE;
            PushStat.reportRemoteImage(cfg.struct, cfg.pushType, 0);
        }
        else {
            (cfg.builder).z(NotifyStyleUtil.getDefaultLargeBitmap2(cfg.msgType, cfg));
            PushStat pushstat1 = PushStat.INSTANCE;
            PushStat.reportRemoteImage(cfg.struct, cfg.pushType, 1);
        }
        PopViewShowUtil.postNotification(cfg);
        NotificationUtil.showNotification((cfg.builder), cfg.notifyTag, cfg.notifyId, cfg.showQuiet);
        return n.z;
    }
}
