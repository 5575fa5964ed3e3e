/*
 * Stores one process-wide Context for NetworkUtils; setContext must run before any of those
 * checks.
 */
package sg.bigo.bigohttp.net;

import android.content.Context;

public final class ContextHolder {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        ContextHolder.context = context;
    }
}
