/*
 * Stores two kinds of lists in SharedPreferences as Java-serialized, Base64-encoded strings:
 * PendingItem lists in the "CacheEventsPref" file and CommonEvent lists in the "GeneralEventsPref"
 * file. Each list sits under buildKey of a language string and header, so save, load and remove
 * must be given the same pair to reach the same entry. Loads return null on a null context, a
 * missing or empty entry, or any decode or deserialization failure. Saves skip null or empty lists
 * and write nothing when serialization fails.
 */
package sg.bigo.sdk.blivestat.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

import sg.bigo.sdk.blivestat.info.CommonEvent;
import sg.bigo.sdk.blivestat.info.cache.PendingItem;

/**
 * Persists pending and general event lists in SharedPreferences
 */

public final class GeneralEventDB {

    public static List<PendingItem> loadCachedEvents(
        final Context context, final String local, final int header) {
        // A null context yields null, the same result as a missing entry, so callers cannot tell
        // the two apart.
        if (context == null) return null;
        SharedPreferences sp = context.getSharedPreferences("CacheEventsPref", Context.MODE_PRIVATE);
        String data = sp.getString(buildKey(local, header), null);
        // TextUtils.isEmpty covers both an absent key, which returns the null default, and an
        // empty stored string.
        if (TextUtils.isEmpty(data)) return null;
        ObjectInputStream is = null;
        List<PendingItem> result;
        try {
            // Base64.decode throws on malformed input; the broad catch turns that, a corrupt
            // stream or a stored object that is not a List into a null result.
            byte[] buffer = Base64.decode(data, Base64.DEFAULT);
            is = new ObjectInputStream(new ByteArrayInputStream(buffer));
            //noinspection unchecked
            result = (List<PendingItem>) is.readObject();
        } catch (Exception ignored) {
            result = null;
        } finally {
            // The stream is closed whether or not reading succeeded; a failure while closing is
            // ignored and does not change the result.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) { }
            }
        }
        return  result;
    }

    public static List<CommonEvent> loadGeneralEvents(
        final Context context, final String local, final int header) {
        if (context == null) return null;
        SharedPreferences sp = context.getSharedPreferences("GeneralEventsPref", Context.MODE_PRIVATE);
        String data = sp.getString(buildKey(local, header), null);
        if (TextUtils.isEmpty(data)) return null;
        ObjectInputStream is = null;
        List<CommonEvent> result;
        try {
            byte[] buffer = Base64.decode(data, Base64.DEFAULT);
            is = new ObjectInputStream(new ByteArrayInputStream(buffer));
            //noinspection unchecked
            result = (List<CommonEvent>) is.readObject();
        } catch (Exception ignored) {
            result = null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) { }
            }
        }
        return  result;
    }

    public static void saveCachedEvents(
        final Context context, final List<PendingItem> event, final String local, final int header) {
        // An empty list is never written, so saving one leaves any earlier entry in place rather
        // than clearing it; removeCachedEvents is the way to clear.
        if (context == null || event == null || event.isEmpty()) return;
        ObjectOutputStream os = null;
        SharedPreferences sp;
        String data = null;
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            os = new ObjectOutputStream(buffer);
            os.writeObject(event);
            os.flush();
            // data stays null if writeObject throws, for example on an element that is not
            // serializable, so the check below skips the write.
            data = Base64.encodeToString(buffer.toByteArray(), Base64.DEFAULT);
        } catch (Exception ignored) {
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ignored) { }
            }
        }

        if (TextUtils.isEmpty(data)) return;

        sp = context.getSharedPreferences("CacheEventsPref", Context.MODE_PRIVATE);
        // apply() updates the in-memory preferences at once and writes to disk asynchronously, so
        // a later load in the same process already sees the new value.
        sp.edit().putString(buildKey(local, header), data).apply();
    }

    public static void saveGeneralEvents(
        final Context context, final List<CommonEvent> events, final String lang, final int header) {
        // Same rules as saveCachedEvents, but the result goes to the separate GeneralEventsPref
        // file, so equal keys in the two files do not overwrite each other.
        if (context == null || null == events || events.isEmpty()) return;
        ObjectOutputStream os = null;
        String data = null;
        SharedPreferences pref;
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            os = new ObjectOutputStream(buffer);
            os.writeObject(events);
            os.flush();
            data = Base64.encodeToString(buffer.toByteArray(), Base64.DEFAULT);
        } catch (Exception ignored) {
        } finally {
            if (null != os) {
                try {
                    os.close();
                } catch (IOException ignored) { }
            }
        }
        if (TextUtils.isEmpty(data)) return;
        pref = context.getSharedPreferences("GeneralEventsPref", Context.MODE_PRIVATE);
        pref.edit().putString(buildKey(lang, header), data).apply();
    }

    private static String buildKey(String lang, int header) {
        // Plain concatenation: lang "en" with header 12 gives "common_eventsen12", and so does
        // "en1" with header 2, so such pairs share one entry; a null lang becomes "null" in the
        // key.
        return "common_events" + lang + header;
    }

    public static void removeCachedEvents(
        final Context context, final String lang, final int header) {
        // With a null context the removal silently does nothing.
        if(context != null) {
            SharedPreferences sp;
            sp = context.getSharedPreferences("CacheEventsPref", Context.MODE_PRIVATE);
            sp.edit().remove(buildKey(lang, header)).apply();
        }
    }

    public static void removeGeneralEvents(
        final Context context, final String lang, final int header) {
        if(context != null) {
            SharedPreferences sp;
            sp = context.getSharedPreferences("GeneralEventsPref", Context.MODE_PRIVATE);
            sp.edit().remove(buildKey(lang, header)).apply();
        }
    }
}
