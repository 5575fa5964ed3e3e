package sg.bigo.bigohttp.stat;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * One background thread for stat aggregation and DNS preloading, started on first use.
 */
public final class HandlerHolder {
    private static Handler handler;

    public static synchronized Handler getHandler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("bigo-http");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }
}
