/*
 * Backs StorageAdapter with Android SharedPreferences, treating each group name as its own
 * preferences file named with the "terra." prefix. Every call looks the file up again through the
 * application context. Writes use apply, so they are queued without reporting failure. Writes
 * ignore an empty name or key, and reads then return false or null. clear and remove skip that
 * check.
 */
package sg.bigo.mobile.android.flutter.terra.impl

import android.content.Context
import sg.bigo.common.AppContext
import sg.bigo.mobile.android.flutter.terra.adapter.StorageAdapter

class SharedPrefsStore: StorageAdapter {
    private val prefix = "terra."
    /**
     * This is a getter, so the context is fetched from AppContext on every access rather than
     * captured at construction.
     */
    private val appContext
        get() = AppContext.getContext().applicationContext

    override fun clear(name: String) {
        // There is no empty-name check here, so an empty name clears the file whose name is just
        // the bare prefix.
        appContext.getSharedPreferences(prefix + name, Context.MODE_PRIVATE).edit().clear().apply()
    }

    override fun remove(name: String, key: String) {
        appContext.getSharedPreferences(prefix + name, Context.MODE_PRIVATE).edit().remove(key).apply()
    }

    /**
     * An empty name or key short-circuits to false before any preferences file is opened.
     */
    override fun contains(name: String, key: String): Boolean {
        if(name.isEmpty() || key.isEmpty()) return false
        return appContext.getSharedPreferences(prefix + name, Context.MODE_PRIVATE).contains(key)
    }

    override fun putStringWithGroup(name: String, key: String, value: String) {
        if(name.isEmpty() || key.isEmpty()) return
        appContext.getSharedPreferences(prefix + name, Context.MODE_PRIVATE).edit().putString(key, value).apply()
    }

    override fun putBoolean(name: String, key: String, value: Boolean) {
        if(name.isEmpty() || key.isEmpty()) return
        appContext.getSharedPreferences(prefix + name, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply()
    }

    override fun putInt(name: String, key: String, value: Int) {
        if(name.isEmpty() || key.isEmpty()) return
        appContext.getSharedPreferences(prefix + name, Context.MODE_PRIVATE).edit().putInt(key, value).apply()
    }

    override fun putLong(name: String, key: String, value: Long) {
        if(name.isEmpty() || key.isEmpty()) return
        appContext.getSharedPreferences(prefix + name, Context.MODE_PRIVATE).edit().putLong(key, value).apply()
    }

    override fun putDouble(name: String, key: String, value: Double) {
        if(name.isEmpty() || key.isEmpty()) return
        // Stored as the raw bits in a Long, so get returns a Long for this key and the caller
        // must convert it with Double.fromBits.
        appContext.getSharedPreferences(prefix + name, Context.MODE_PRIVATE).edit().putLong(key, value.toBits()).apply()
    }

    /**
     * Copies all entries via getAll before the lookup. The returned type is whatever put call last
     * wrote that key, and a missing key gives null.
     */
    override fun get(name: String, key: String): Any? {
        if(name.isEmpty() || key.isEmpty()) return null
        val prefs =  appContext.getSharedPreferences(prefix + name, Context.MODE_PRIVATE).all
        return prefs[key]
    }
}
