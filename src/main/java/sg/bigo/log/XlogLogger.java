/*
 * Singleton LogSink that writes to the native xlog library through a background thread.
 * getInstance loads the native libraries, opens the file appender and starts the consumer thread.
 * The level methods map to xlog levels 0 to 4 and only enqueue pooled LogEvents; run drains them
 * one at a time and recycles each. Every write and flush first calls isXlogLoaded, which probes
 * the library once and caches the outcome. If the native library cannot be used, each write
 * becomes a no-op returning 0.
 */
package sg.bigo.log;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;

import com.tencent.mars.xlog.Xlog;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;

import sg.bigo.common.AppContext;
import sg.bigo.common.AppInfo;
import sg.bigo.common.LibraryLoader;
import sg.bigo.common.ProcessUtils;

class XlogLogger implements Runnable, LogSink {
    /**
     * Keyed by Android priority 2..6. Any other key gets 0 from SparseIntArray.get, but
     * openAppender rejects such levels before looking them up.
     */
    private static final SparseIntArray levelMap = new SparseIntArray();
    /**
     * Set once the probe in isXlogLoaded has run, whether it succeeded or not, and never reset, so
     * the probe runs at most once per process.
     */
    private static volatile boolean checked = false;
    /**
     * Assigned only after init and thread start, so the volatile read in getInstance sees either
     * null or a started logger.
     */
    private static volatile XlogLogger instance;
    private static final Object lock = new Object();
    /**
     * Result of the native probe; read before every enqueue and flush.
     */
    private static volatile boolean xlogLoaded = false;
    /**
     * Checked before each native call; init sets it to true.
     */
    private static volatile boolean enabled = true;
    /**
     * Android priority last accepted by openAppender; starts at verbose (2).
     */
    private int level = 2;
    private Thread thread;
    /**
     * Has no set capacity (Integer.MAX_VALUE), so offer does not block callers; a burst of logging
     * grows memory until the XLOG_QUEUE thread catches up.
     */
    private LinkedBlockingQueue<LogEvent> queue = new LinkedBlockingQueue();

    static {
        // Android log priority -> xlog level
        levelMap.put(2, 0);
        levelMap.put(3, 1);
        levelMap.put(4, 2);
        levelMap.put(5, 3);
        levelMap.put(6, 4);
    }

    static XlogLogger getInstance() {
        // Double-checked locking: the outer null check avoids the lock once the logger exists, and
        // the inner check stops two threads from both building and starting one.
        if (instance == null) {
            synchronized (XlogLogger.class) {
                if (instance == null) {
                    XlogLogger log = new XlogLogger();
                    // Debug (3) for debuggable non-release builds, info (4) otherwise; this
                    // becomes the level openAppender opens the appender at.
                    int consoleLevel = 3;
                    if (AppContext.isRelease() || !AppContext.isDebuggable()) {
                        consoleLevel = 4;
                    }
                    // Below API 21, init runs unguarded, so a link error there propagates out of
                    // getInstance and no instance is stored.
                    if (Build.VERSION.SDK_INT < 21) {
                        log.init(AppContext.getContext(), consoleLevel);
                    } else {
                        try {
                            log.init(AppContext.getContext(), consoleLevel);
                        } catch (UnsatisfiedLinkError | RuntimeException ex) {
                            // After a link failure (an UnsatisfiedLinkError, or relinker's
                            // exception from LibraryLoader), both libraries are loaded again
                            // through com.getkeepsafe.relinker and init is retried. If that also
                            // fails, the error is only logged, and the logger is still created and
                            // started.
                            try {
                                com.getkeepsafe.relinker.ReLinker.recursively().loadLibrary(AppContext.getContext(), "c++_shared");
                                com.getkeepsafe.relinker.ReLinker.recursively().loadLibrary(AppContext.getContext(), "marsxlog");
                                log.init(AppContext.getContext(), consoleLevel);
                            } catch (Throwable e) {
                                Log.e("LogConfig", Log.getStackTraceString(e));
                            }
                        }
                    }
                    // The consumer thread starts even if init failed; writes are still gated by
                    // isXlogLoaded.
                    log.thread = new Thread(log, "XLOG_QUEUE");
                    log.thread.start();
                    instance = log;
                }
            }
        }
        return instance;
    }

    private XlogLogger() {
    }

    private void init(Context context, int consoleLevel) {
        if (context != null) {
            // Both native libraries are loaded, in this order, before any Xlog call below.
            LibraryLoader.loadLibrary("c++_shared");
            LibraryLoader.loadLibrary("marsxlog");
            enabled = true;
            String currentProcessName = ProcessUtils.getProcessName();
            // Holds the package name from getProcessName (empty when unavailable); it starts the
            // log file name prefix.
            String packageName = getProcessName();
            // The cache directory sits under external app storage and the log directory under
            // internal files; both end in an xlog folder.
            String cacheDir = context.getExternalFilesDir(null) + File.separator + "xlog";
            String logDir = context.getFilesDir() + File.separator + "xlog";
            // A secondary process gets its own prefix: process com.example:remote with package
            // com.example yields com.example_remote.
            if (currentProcessName.indexOf(":") != -1) {
                packageName = packageName + "_" + currentProcessName.substring(currentProcessName.indexOf(":") + 1);
            }
            openAppender(consoleLevel, logDir, cacheDir, packageName);
            // Turns off xlog's own console output once the appender is open.
            disableConsole();
            // Installs the native Xlog implementation behind the static com.tencent.mars.xlog.Log
            // calls used by run and by the probe.
            com.tencent.mars.xlog.Log.setLogImp(new Xlog());
        }
    }

    private static void disableConsole() {
        if (enabled && isXlogLoaded()) {
            Xlog.setConsoleLogOpen(false);
        }
    }

    private void openAppender(int level, String logDir, String cacheDir, String namePrefix) {
        // Out-of-range levels, a disabled logger or an unloaded library all log the same message
        // through this class's own error method, which itself drops the line when xlog is not
        // loaded.
        if (level < 2 || level > 6 || !enabled || !isXlogLoaded()) {
            error("yysdk", "invalid log level->" + level);
            return;
        }
        Log.i("yysdk", "set log level->" + level);
        this.level = level;
        // Example: consoleLevel 4 (info) opens the appender at xlog level 2 via levelMap.
        Xlog.appenderOpen(levelMap.get(level), 0, logDir, cacheDir, namePrefix);
    }

    @Override
    public final void flush() {
        if (enabled && isXlogLoaded()) {
            // Flushes what xlog has buffered; events still waiting in the queue are not drained by
            // this call.
            com.tencent.mars.xlog.Log.appenderFlush(true);
        }
    }

    @Override
    public final int verbose(String tag, String msg) {
        // Returns 0 without enqueuing when xlog is unavailable; 1 means the event was queued, not
        // that it has been written.
        if (!enabled || !isXlogLoaded()) {
            return 0;
        }
        enqueue(0, tag, msg);
        return 1;
    }

    @Override
    public final int debug(String tag, String msg) {
        if (!enabled || !isXlogLoaded()) {
            return 0;
        }
        enqueue(1, tag, msg);
        return 1;
    }

    @Override
    public final int info(String tag, String msg) {
        if (!enabled || !isXlogLoaded()) {
            return 0;
        }
        enqueue(2, tag, msg);
        return 1;
    }

    @Override
    public final int warn(String tag, String msg) {
        if (!enabled || !isXlogLoaded()) {
            return 0;
        }
        enqueue(3, tag, msg);
        return 1;
    }

    @Override
    public final int error(String tag, String msg) {
        if (!enabled || !isXlogLoaded()) {
            return 0;
        }
        // Xlog level 4 matches Android priority 6 in levelMap.
        enqueue(4, tag, msg);
        return 1;
    }

    // Probes the native xlog library once by logging at every level; falls back to stlport on failure.
    private static boolean isXlogLoaded() {
        // Double-checked on checked under the lock object, so only one thread runs the probe while
        // the others wait for its outcome.
        if (!checked) {
            synchronized (lock) {
                if (!checked) {
                    try {
                        // One call per level exercises each native entry point; any Throwable,
                        // such as UnsatisfiedLinkError, moves control to the catch block.
                        com.tencent.mars.xlog.Log.i("t", "t");
                        com.tencent.mars.xlog.Log.v("t", "t");
                        com.tencent.mars.xlog.Log.w("t", "t");
                        com.tencent.mars.xlog.Log.e("t", "t");
                        com.tencent.mars.xlog.Log.d("t", "t");
                        com.tencent.mars.xlog.Log.f("t", "t");
                        xlogLoaded = true;
                        checked = true;
                    } catch (Throwable th) {
                        try {
                            if (tryLoadFallback()) {
                                // If the fallback also fails, xlogLoaded stays false for the rest
                                // of the process, since checked is set either way.
                                xlogLoaded = true;
                            }
                            checked = true;
                        } finally {
                            checked = true;
                        }
                    }
                }
            }
        }
        return xlogLoaded;
    }

    /**
     * Returns true only if both libraries load and all six probe calls complete; any Throwable
     * gives false.
     */
    private static boolean tryLoadFallback() {
        try {
            LibraryLoader.loadLibrary("stlport_shared");
            LibraryLoader.loadLibrary("marsxlog");
            com.tencent.mars.xlog.Log.i("t", "t");
            com.tencent.mars.xlog.Log.v("t", "t");
            com.tencent.mars.xlog.Log.w("t", "t");
            com.tencent.mars.xlog.Log.e("t", "t");
            com.tencent.mars.xlog.Log.d("t", "t");
            com.tencent.mars.xlog.Log.f("t", "t");
            return true;
        } catch (Throwable th) {
            return false;
        }
    }

    private static String getProcessName() {
        String packageName = AppInfo.getPackageName2();
        // Null and empty both become the empty string, so init never concatenates null into the
        // prefix.
        return TextUtils.isEmpty(packageName) ? "" : packageName;
    }

    private void enqueue(int level, String tag, String msg) {
        // Runs on the caller's thread; the event comes from the LogEvent pool and run returns it
        // to the pool after writing.
        this.queue.offer(LogEvent.obtain(level, tag, msg));
    }

    @Override
    public void run() {
        // Consumer loop on the XLOG_QUEUE thread: take blocks until an event arrives, the xlog
        // level picks the call, and the event is recycled on every path.
        while (true) {
            LogEvent event = null;
            try {
                event = this.queue.take();
                switch (event.level) {
                    case 0:
                        com.tencent.mars.xlog.Log.v(event.tag, event.message);
                        break;
                    case 1:
                        com.tencent.mars.xlog.Log.d(event.tag, event.message);
                        break;
                    case 2:
                        com.tencent.mars.xlog.Log.i(event.tag, event.message);
                        break;
                    case 3:
                        com.tencent.mars.xlog.Log.w(event.tag, event.message);
                        break;
                    case 4:
                        com.tencent.mars.xlog.Log.e(event.tag, event.message);
                        break;
                    default:
                        // Only levels 0..4 are produced by the sink methods; any other level is
                        // rethrown below after recycling, which ends run and the thread.
                        throw new RuntimeException("invalid event:" + event.level + "," + event.tag + "," + event.message);
                }
                if (event != null) {
                    event.recycle();
                }
            } catch (InterruptedException ie) {
                if (event != null) {
                    event.recycle();
                }
            } catch (Throwable th) {
                if (event != null) {
                    event.recycle();
                }
                throw th;
            }
        }
    }
}
