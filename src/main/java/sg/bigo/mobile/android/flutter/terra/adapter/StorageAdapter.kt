package sg.bigo.mobile.android.flutter.terra.adapter

import sg.bigo.mobile.android.flutter.terra.Adapter

/**
 * Values are stored with different types, so get returns Any?.
 */
interface StorageAdapter : Adapter {
    fun get(key: String, group: String?): Any?
    fun contains(key: String, group: String?): Boolean
    /**
     * Unlike the other writers, remove and the two-argument putString take no group.
     */
    fun remove(key: String)
    fun putString(key: String, value: String?)
    fun putString(key: String, group: String?, value: String?)
    fun putBoolean(key: String, group: String?, value: Boolean)
    fun putDouble(key: String, group: String?, value: Double)
    fun putInt(key: String, group: String?, value: Int)
    fun putLong(key: String, group: String?, value: Long)
}
