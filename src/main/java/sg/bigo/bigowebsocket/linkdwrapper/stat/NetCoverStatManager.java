/*
 * Times how long the app stays in foreground and in background, and how much of each it spends
 * connected, using four Stopwatch timers. start registers with the ConnectionStateTracker and
 * starts the timers that match the current side and connection; setForeground and onStateChanged
 * then stop and start timers as either flag flips, and stop halts all four. collectStats drains
 * every timer into whole seconds without interrupting those still running. The volatile flags are
 * read before locking and checked again inside synchronized blocks, so timer changes happen under
 * one lock.
 */
package sg.bigo.bigowebsocket.linkdwrapper.stat;

import android.os.SystemClock;

import java.util.HashMap;

import sg.bigo.bigowebsocket.linkdwrapper.ConnectionStateTracker;
import sg.bigo.log.Logger;

/**
 * 记录长链接在前后台停留及连接状态的时长统计。
 * 包括:
 * 1、前台停留总时长，进入前台开始计时，进入后台停止。
 * 2、前台连接总时长，处于前台且已连接时计时。
 * 3、后台停留总时长，进入后台开始计时，进入前台停止。
 * 4、后台连接总时长，处于后台且已连接时计时。
 */
public final class NetCoverStatManager implements ConnectionStateTracker.StateListener {
    /**
     * A startTime of 0 means idle; total holds finished spans in milliseconds of elapsedRealtime.
     */
    static final class Stopwatch {
        long startTime;
        long total;

        /**
         * Ignored while already running, so repeat calls keep the earliest start time.
         */
        final void start() {
            if (startTime > 0) {
                return;
            }
            startTime = SystemClock.elapsedRealtime();
        }

        /**
         * Adds the running span to total and goes idle; ignored when idle.
         */
        final void stop() {
            if (startTime == 0) {
                return;
            }
            long now = SystemClock.elapsedRealtime();
            total += now - startTime;
            startTime = 0;
        }

        /**
         * Returns total plus any running span and zeroes total, moving a running timer's start to
         * now so the next drain counts only new time, e.g. total 5000 with a start at 1000,
         * drained at 3000, returns 7000 and leaves the start at 3000.
         */
        final long drain() {
            long v = total;
            if (startTime > 0) {
                long now = SystemClock.elapsedRealtime();
                total = (v += now - startTime);
                startTime = now;
            }
            total = 0;
            return v;
        }
    }

    private ConnectionStateTracker listener;
    private Stopwatch linkdWrapperForeStay = new Stopwatch(), foreConnected = new Stopwatch();
    private Stopwatch backStay = new Stopwatch(), backConnected = new Stopwatch();
    private volatile boolean foreground = false;
    private volatile boolean connected = false;
    private volatile boolean started = false;

    /**
     * The initial foreground flag decides which stay timer start() begins.
     */
    public NetCoverStatManager(ConnectionStateTracker tracker, boolean linkdWrapperForeground) {
        listener = tracker;
        foreground = linkdWrapperForeground;
    }

    public void start() {
        if (started) {
            Logger.warn("bigo-websocket", "NetCoverStatManager start failed, because it's already started");
            return;
        }
        synchronized (this) {
            if (started) {
                return;
            }
            started = true;
            listener.addListener(this);
            if (foreground) {
                linkdWrapperForeStay.start();
                if (connected) {
                    foreConnected.start();
                }
            } else {
                backStay.start();
                if (connected) {
                    backConnected.start();
                }
            }
        }
    }

    public void stop() {
        if (!started) {
            Logger.warn("bigo-websocket", "NetCoverStatManager stop failed, because it's already stopped");
            return;
        }
        synchronized (this) {
            if (!started) {
                return;
            }
            started = false;
            listener.removeListener(this);
            linkdWrapperForeStay.stop();
            foreConnected.stop();
            backStay.stop();
            backConnected.stop();
        }
    }

    /**
     * Division truncates, so 1999 ms is reported as "1"; the remainder is lost because drain has
     * already cleared it.
     */
    public synchronized HashMap<String, String> collectStats() {
        HashMap<String, String> stats = new HashMap<>();
        stats.put("foreStay", String.valueOf(linkdWrapperForeStay.drain() / 1000));
        stats.put("foreConnected", String.valueOf(foreConnected.drain() / 1000));
        stats.put("backStay", String.valueOf(backStay.drain() / 1000));
        stats.put("backConnected", String.valueOf(backConnected.drain() / 1000));
        return stats;
    }

    /**
     * The flag is stored even when not started, so a later start() begins the timers for the new
     * side.
     */
    public void setForeground(boolean linkdWrapperForeground) {
        if (foreground != linkdWrapperForeground) {
            foreground = linkdWrapperForeground;
            if (!started) {
                return;
            }
            synchronized (this) {
                if (!started) {
                    return;
                }
                if (linkdWrapperForeground) {
                    backStay.stop();
                    backConnected.stop();
                    linkdWrapperForeStay.start();
                    if (connected) {
                        foreConnected.start();
                    }
                } else {
                    linkdWrapperForeStay.stop();
                    foreConnected.stop();
                    backStay.start();
                    if (connected) {
                        backConnected.start();
                    }
                }
            }
        }
    }

    @Override
    public void onStateChanged(int state) {
        // Connection changes arriving while not started are dropped without updating connected.
        if (!started) {
            return;
        }
        // 状态 2 表示已连接
        boolean connect = (state == 2);
        // Any state other than 2 counts as disconnected, so only moves into or out of state 2
        // switch the connected timer for the current side.
        if (connected != connect) {
            connected = connect;
            synchronized (this) {
                if (!started) {
                    return;
                }
                if (connected) {
                    if (foreground) {
                        foreConnected.start();
                    } else {
                        backConnected.start();
                    }
                } else {
                    if (foreground) {
                        foreConnected.stop();
                    } else {
                        backConnected.stop();
                    }
                }
            }
        }
    }
}
