/*
 * Lazily starts one IdleHandlerThread named yycall-daemon and hands out a single Handler bound to
 * its looper, so every later call returns that same Handler. Both the method and its inner block
 * lock the DaemonHandler class, so the thread and the Handler are each created only once.
 */
package com.ralsavo.util;

import android.os.Handler;

@Deprecated
public final class DaemonHandler {
    private static Handler daemonHandler = null;
    private static IdleHandlerThread daemonThread = null;

    @Deprecated
    public static synchronized Handler getDaemonHandler() {
        Handler handler;
        synchronized (DaemonHandler.class) {
            if (daemonThread == null) {
                daemonThread = new IdleHandlerThread("yycall-daemon");
                daemonThread.start();
            }
            if (daemonHandler == null) {
                daemonHandler = new Handler(daemonThread.getLooper());
            }
            handler = daemonHandler;
        }
        return handler;
    }
}
