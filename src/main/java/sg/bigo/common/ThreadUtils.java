/*
 * Runs and schedules work on the main thread through one Handler bound to the main looper, which a
 * holder class creates the first time any method needs it. runOnMainThread runs the job at once
 * when already on the main thread and posts it otherwise.
 */
package sg.bigo.common;

import android.os.Handler;
import android.os.Looper;

public final class ThreadUtils {

    public static void runOnMainThread(final Runnable job) {

        if(isMainThread()) {
            job.run();
        }else{
            MainHandlerHolder.mainHandler.post(job);
        }
    }

    private static final class MainHandlerHolder{
        private static Handler mainHandler = new Handler(Looper.getMainLooper());
    }

    public static void postDelayed(Runnable runnable, long millis){
        MainHandlerHolder.mainHandler.postDelayed(runnable,millis);
    }

    public static void post(Runnable runnable){
        MainHandlerHolder.mainHandler.post(runnable);
    }

    public static void removeCallbacks(Runnable runnable){
        MainHandlerHolder.mainHandler.removeCallbacks(runnable);
    }

    public static boolean isMainThread(){
        return Looper.getMainLooper() == Looper.myLooper();
    }
}
