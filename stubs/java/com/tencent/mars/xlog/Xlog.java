/*
 * Stand-in for mars xlog's native appender (libmarsxlog), which can't be had here. Plain text
 * instead of xlog's compressed format: appenderOpen(level, mode, cacheDir, logDir, namePrefix) opens
 * <logDir>/<namePrefix>.xlog (the log files are in logDir; the cache dir holds none here) and every
 * line at or above the opened level is appended to it; setConsoleLogOpen echoes lines to System.out.
 */
package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public final class Xlog implements Log.LogImp {
    private static Writer writer;
    private static int openLevel;
    private static boolean console = true;

    public static synchronized void appenderOpen(int level, int mode, String cacheDir, String logDir, String namePrefix) {
        try {
            File dir = new File(logDir);
            dir.mkdirs();
            writer = new FileWriter(new File(dir, namePrefix + ".xlog"), true);
            openLevel = level;
        } catch (IOException e) {
            writer = null;
        }
    }

    public static synchronized void setConsoleLogOpen(boolean open) {
        console = open;
    }

    @Override
    public synchronized void log(int level, String tag, String msg) {
        if (level < openLevel) {
            return;
        }
        String line = level + " " + tag + " " + msg;
        if (console) {
            System.out.println(line);
        }
        if (writer != null) {
            try {
                writer.write(line + "\n");
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public synchronized void appenderFlush(boolean isSync) {
        if (writer != null) {
            try {
                writer.flush();
            } catch (IOException ignored) {
            }
        }
    }
}
