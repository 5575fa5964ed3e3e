/*
 * Wraps one SharedPreferences source in typed key-based accessors: PrefValue maps String, Int,
 * Long, Boolean and ByteArray to matching calls, PrefStringSet handles string sets, and
 * PrefProperty exposes a PrefValue only when AppEnv.isDeveloper is true. The provider lambda is
 * invoked on every read and write rather than cached. Inner classes tie each accessor to its
 * creating BasePrefs.
 */
package com.ralsavo.component.storage.sp

import android.content.SharedPreferences
import androidx.core.content.edit
import com.ralsavo.component.env.AppEnv

open class BasePrefs(
    private val prefsProvider: () -> SharedPreferences,
) {
    val prefs: () -> SharedPreferences
        get() = prefsProvider

    inner class PrefProperty<T : Any>(
        val key: String,
        val defaultValue: T,
    ) {
        private var valuePref: PrefValue<T>

        init {
            valuePref = PrefValue(key, defaultValue)
        }

        // Readable only in the developer environment, null everywhere else.
        val value: T?
            get() = if (!AppEnv.isDeveloper) {
                null
            } else {
                valuePref.value
            }
    }

    inner class PrefValue<T : Any>(
        private val key: String,
        private val defaultValue: T,
    ) : PrefItem<T>(key, defaultValue) {
        override var value: T
            get() = try {
                val sp = prefs()
                // The runtime type of defaultValue picks the getter, e.g. default 0 calls getInt;
                // any other type throws IllegalArgumentException, which the catch does not handle.
                when (defaultValue) {
                    is String -> sp.getString(key, defaultValue)
                    is Int -> sp.getInt(key, defaultValue)
                    is Long -> sp.getLong(key, defaultValue)
                    is Boolean -> sp.getBoolean(key, defaultValue)
                    // Byte arrays are stored as ISO-8859-1 strings.
                    is ByteArray -> {
                        // ISO-8859-1 maps each byte 0..255 to one char, so bytes round-trip
                        // unchanged, and an absent key decodes back to bytes equal to the default.
                        val byteArrayAsString = sp.getString(key, String(defaultValue, Charsets.ISO_8859_1))
                        byteArrayAsString?.toByteArray(Charsets.ISO_8859_1) ?: defaultValue
                    }
                    else -> {
                        throw IllegalArgumentException("not support type ${defaultValue::class.java}")
                    }
                } as T
            } catch (e: ClassCastException) {
                // A value stored under another type makes SharedPreferences throw
                // ClassCastException; the key is deleted and the default returned, so later reads
                // succeed.
                prefs().edit {
                    remove(key)
                }
                defaultValue
            }
            set(value) = prefs().edit {
                when (value) {
                    is String -> putString(key, value)
                    is Int -> putInt(key, value)
                    is Long -> putLong(key, value)
                    is Boolean -> putBoolean(key, value)
                    is ByteArray -> {
                        val byteArrayAsString = String(value, Charsets.ISO_8859_1)
                        putString(key, byteArrayAsString)
                    }
                    else -> {
                        throw IllegalArgumentException("not support type ${defaultValue::class.java}")
                    }
                }
            }
    }

    inner class PrefStringSet<T : Set<String>>(
        private val key: String,
        private val defaultValue: T,
    ) : PrefItem<T>(key, defaultValue) {

        override var value: T
            get() = readSet()
            set(value) = prefs().edit {
                putStringSet(key, value)
            }

        @Suppress("UNCHECKED_CAST")
        private fun readSet(): T {
            val sp = prefs()

            return try {
                // Same recovery as PrefValue: a mismatched value under this key is removed.
                sp.getStringSet(this.key, defaultValue) as T
            } catch (e: ClassCastException) {
                prefs().edit {
                    remove(key)
                }
                defaultValue
            }
        }
    }

    abstract class PrefItem<T : Any>(
        private val key: String,
        private val defaultValue: T,
    ) {
        abstract var value: T
    }
}
