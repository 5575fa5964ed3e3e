package sg.bigo.mobile.android.flutter.terra.adapter

import sg.bigo.mobile.android.flutter.terra.Adapter

/**
 * Values live in named groups; stored with different types, so get returns Any?.
 */
interface StorageAdapter : Adapter {
    fun get(name: String, key: String): Any?
    fun contains(name: String, key: String): Boolean
    fun remove(name: String, key: String)
    /**
     * Empties the whole group.
     */
    fun clear(name: String)
    fun putStringWithGroup(name: String, key: String, value: String)
    fun putBoolean(name: String, key: String, value: Boolean)
    fun putDouble(name: String, key: String, value: Double)
    fun putInt(name: String, key: String, value: Int)
    fun putLong(name: String, key: String, value: Long)
}
