package com.ralsavo.util;

import android.content.Context;

public final class ChannelUtils {
    private static boolean channelLoaded = false;
    private static String channelName = null;

    /**
     * getChannel returns null until this has run. channelName is assigned before channelLoaded.
     */
    public static void initChannel(Context context) {
        sg.bigo.z.v.x("log-app", System.currentTimeMillis() + " start read channel");
        channelName = com.meituan.android.walle.WalleChannelReader.z(context, "official");
        channelLoaded = true;
        sg.bigo.z.v.y("log-app", System.currentTimeMillis() + " init channel:" + channelName);
    }

    public static String getChannel() {
        return channelName;
    }
}
