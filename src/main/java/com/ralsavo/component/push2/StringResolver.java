/*
 * Resolves notification channel strings, falling back to fixed English ids when the resource
 * cannot be read.
 */
package com.ralsavo.component.push2;

import android.content.Context;
import android.util.SparseArray;

import com.ralsavo.R;
import com.ralsavo.util.SLog;

public final class StringResolver {

    private static final SparseArray<String> channelNames = new SparseArray<String>();

    static {
        channelNames.put(R.string.channel_message, "message");
        channelNames.put(R.string.channel_event, "event");
        channelNames.put(R.string.channel_progress, "progress");
    }

    public static String resolveString(Context context, int resId) {
        String s = null;
        try {
            // A null context skips the lookup and goes straight to the fallback.
            if (context != null) {
                s = context.getString(resId);
            }
        } catch (Exception e) {
            SLog.warn("mark", "ResStub->context.getString error", e);
        }

        // Only the message, event and progress ids have fallbacks. Other ids, such as the
        // aggregation, silence and floating channels, return null when the lookup fails.
        if (s == null) {
            s = channelNames.get(resId);
        }
        return s;
    }

}
