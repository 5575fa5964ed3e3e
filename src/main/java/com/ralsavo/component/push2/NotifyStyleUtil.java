/*
 * Chooses the large icon for a push notification. A push style is worked out and logged, but the
 * bitmap returned is always the app launcher icon, whatever the message type or config.
 */
package com.ralsavo.component.push2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ralsavo.R;
import com.ralsavo.util.SLog;

import sg.bigo.common.AppContext;
import sg.bigo.log.LogFacade;

public final class NotifyStyleUtil {

    public static Bitmap getDefaultLargeBitmap2(int msgType, PopViewShowUtil.NotificationConfig notificationCfg) {
        LogFacade.info("NotifyStyleTypeUtil", "getDefaultLargeBitmap() called with: msgType = [" + msgType + "], cfg = [" + notificationCfg + "]");

        // The config argument is not forwarded; null goes in, and the style only feeds the log
        // line.
        final int pushStyle = changeMsgType2PushStyle(msgType, null);
        SLog.info("NotifyStyleTypeUtil", "changeMsgType2PushStyle, PushStyle = " + pushStyle);
        // Decodes a fresh Bitmap from resources on every call.
        return BitmapFactory.decodeResource(AppContext.getContext().getResources(), R.mipmap.ic_launcher);
    }

    private static int changeMsgType2PushStyle(int msgType, PopViewShowUtil.NotificationConfig notificationCfg) {
        int pushStyle = getPushStyle();

        SLog.info("NotifyStyleTypeUtil", "changeMsgType2PushStyle() called with: msgType = [" + msgType + "], notificationCfg = [" + notificationCfg + "]");
        return pushStyle;
    }

    /**
     * Always 1, so changeMsgType2PushStyle yields 1 for any message type.
     */
    private static int getPushStyle() {
                return 1;
    }
}
