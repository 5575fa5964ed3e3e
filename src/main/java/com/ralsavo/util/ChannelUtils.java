/*
 * Reads the distribution channel once through WalleChannelReader, keeps it in a static field, and
 * logs a timestamp before and after the read.
 */
package com.ralsavo.util;

import android.content.Context;

import com.meituan.android.walle.WalleChannelReader;

import sg.bigo.log.LogFacade;

public final class ChannelUtils {
    private static boolean channelLoaded = false;
    private static String channelName = null;

    public static void initChannel(Context context) {
        LogFacade.info("log-app", System.currentTimeMillis() + " start read channel");
        // "official" is the fallback the reader returns when the package carries no channel.
        channelName = WalleChannelReader.getChannel(context, "official");
        channelLoaded = true;
        LogFacade.info("log-app", System.currentTimeMillis() + " init channel:" + channelName);
    }

    /**
     * Returns null until initChannel has run.
     */
    public static String getChannel() {
        return channelName;
    }
}
