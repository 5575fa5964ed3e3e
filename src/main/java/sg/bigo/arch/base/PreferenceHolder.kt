/*
 * Typed property delegates backed by SharedPreferences, where each read or write calls the prefs
 * supplier again.
 */
package sg.bigo.arch.base

import android.content.SharedPreferences
import kotlin.reflect.KProperty

/**
 * Base class for reading and writing [SharedPreferences] values through typed delegates.
 * Supported value types are String, Int, Long, Boolean and Float.
 */
public abstract class PreferenceHolder(public val prefs: () -> SharedPreferences) {

    /**
     * As an inner class, each delegate reads through its enclosing holder's prefs supplier, with
     * its key and default fixed at creation.
     */
    public inner class PreferenceDelegate<T : Any>(private val key: String, private val default: T) {

        @Suppress("UNCHECKED_CAST")
        public operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
            val preferences = prefs.invoke()
            // The type of the default, not of the stored data, picks the getter. A default of 0
            // reads with getInt, while 0L reads with getLong, so a delegate's default must match
            // how the key was written.
            return when (default) {
                is String -> preferences.getString(key, default)
                is Int -> preferences.getInt(key, default)
                is Long -> preferences.getLong(key, default)
                is Boolean -> preferences.getBoolean(key, default)
                is Float -> preferences.getFloat(key, default)
                else -> error("not support type ${default.javaClass}")
            } as T
        }

        public operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
            val preferences = prefs.invoke()
            val editor = preferences.edit()
            // The type of the new value picks the putter. Unsupported types throw before apply, so
            // nothing is written.
            when (value) {
                is String -> editor.putString(key, value)
                is Int -> editor.putInt(key, value)
                is Long -> editor.putLong(key, value)
                is Boolean -> editor.putBoolean(key, value)
                is Float -> editor.putFloat(key, value)
                else -> error("not support type ${default.javaClass}")
            }
            // apply persists asynchronously, but the new value is visible to the next getValue at
            // once.
            editor.apply()
        }
    }
}
