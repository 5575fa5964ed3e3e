/*
 * Reports whether the calling thread is running on the main looper.
 */
package sg.bigo.kyiv.util;

import android.os.Looper;

public final class ThreadUtils {
	public static boolean isMainThread() {
		return Looper.getMainLooper() == Looper.myLooper();
	}
}
