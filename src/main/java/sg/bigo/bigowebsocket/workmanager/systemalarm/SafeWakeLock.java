/*
 * Wraps a PowerManager wake lock so acquire and release can be repeated without effect. acquire
 * takes the lock with a 15-second timeout only when it is not held, and release lets go only when
 * it is. A late or repeated release after the timeout therefore does nothing.
 */
package sg.bigo.bigowebsocket.workmanager.systemalarm;

import android.content.Context;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.SparseArray;

import sg.bigo.log.LogFacade;

public final class SafeWakeLock {
    private static final SparseArray<String> tags = new SparseArray<>();
    private final PowerManager.WakeLock wakeLock;
    private final String tag;

    private SafeWakeLock(PowerManager.WakeLock wakeLock, String lockTag) {
        this.wakeLock = wakeLock;
        this.tag = lockTag;
        LogFacade.debug("bigo-websocket", "[wakelock]created : ".concat(String.valueOf(wakeLock)));
    }

    public static SafeWakeLock create(Context context) {
        PowerManager powerManager = (PowerManager) context.getApplicationContext().getSystemService("power");
        // Each lock gets a tag built from the current elapsed realtime.
        String lockTag = "[BigoSafeWakeLock:" + SystemClock.elapsedRealtime() + "]";
        return new SafeWakeLock(powerManager != null ? powerManager.newWakeLock(1, lockTag) : null, lockTag);
    }

    /**
     * Synchronized so the held check and the action happen together for one instance.
     */
    public final synchronized void acquire() {
        if (!this.wakeLock.isHeld()) {
            this.wakeLock.acquire(15000L);
            LogFacade.debug("bigo-websocket", "[wakelock]acquired : " + this.wakeLock);
        }
    }

    public final synchronized void release() {
        if (this.wakeLock.isHeld()) {
            this.wakeLock.release();
            LogFacade.debug("bigo-websocket", "[wakelock]released : " + this.wakeLock);
        }
    }
}
