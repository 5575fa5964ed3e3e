/*
 * Handles key-value store calls: each handler reads its arguments from the call's value object and
 * forwards them to the inherited adapter, whose implementation createAdapter supplies. Writes go
 * through typed put methods, while getBoolean, getNumber and getString all return adapter.get
 * unchanged. getDouble instead turns a stored Long back into a Double from its bits.
 */
package sg.bigo.mobile.android.flutter.terra.module

import sg.bigo.mobile.android.flutter.terra.Adapter
import sg.bigo.mobile.android.flutter.terra.BaseAdapterModule
import sg.bigo.mobile.android.flutter.terra.ResultSender
import sg.bigo.mobile.android.flutter.terra.ValueReader
import sg.bigo.mobile.android.flutter.terra.adapter.StorageAdapter
import sg.bigo.mobile.android.flutter.terra.impl.SharedPrefsStore

/// 实现一个kv存储库
class TerraKVStoreModule : BaseAdapterModule<StorageAdapter>() {

    companion object {
        @JvmStatic
        fun getChannelName() = "TerraKVStore"
    }

    override fun createAdapter(): Adapter {
        return SharedPrefsStore()
    }

    fun putString(call: ValueReader<KvEntry<String?>>, result: ResultSender<*>) {
        // A null value is ignored, so nothing is written and any earlier entry under the same key
        // stays as it was.
        call.value.entryValue?.let {
            adapter.putStringWithGroup(call.value.name, call.value.key, it)
        }
    }

    fun putNumber(call: ValueReader<KvEntry<Any?>>, result: ResultSender<*>) {
        // Only Int and Long are written; null, Double or any other number type returns without
        // storing anything. For example, 3 as an Int goes to putInt and 3000000000L as a Long goes
        // to putLong.
        call.value.entryValue ?: return
        when (call.value.entryValue) {
            is Int -> adapter.putInt(call.value.name, call.value.key, call.value.entryValue as Int)
            is Long -> adapter.putLong(call.value.name, call.value.key, call.value.entryValue as Long)
            else -> return
        }
    }

    fun putDouble(call: ValueReader<KvEntry<Double?>>, result: ResultSender<*>) {
        call.value.entryValue?.let {
            adapter.putDouble(call.value.name, call.value.key, it)
        }
    }

    fun putBoolean(call: ValueReader<KvEntry<Boolean?>>, result: ResultSender<*>) {
        call.value.entryValue?.let {
            adapter.putBoolean(call.value.name, call.value.key, it)
        }
    }

    fun getBoolean(call: ValueReader<StoreKey>, result: ResultSender<Any?>) {
        result.success(adapter.get(call.value.name, call.value.key))
    }

    fun getNumber(call: ValueReader<StoreKey>, result: ResultSender<Any?>) {
        result.success(adapter.get(call.value.name, call.value.key))
    }

    fun getString(call: ValueReader<StoreKey>, result: ResultSender<Any?>) {
        result.success(adapter.get(call.value.name, call.value.key))
    }

    fun getDouble(call: ValueReader<StoreKey>, result: ResultSender<Any?>) {
        // Any stored value that is not a Long, including null, gives a null result.
        val stored = adapter.get(call.value.name, call.value.key)
        // 存储的是Double的位模式，按位还原
        result.success(if (stored is Long) Double.fromBits(stored) else null)
    }

    /**
     * clear uses only the group name from the entry; the key and value are ignored.
     */
    fun clear(call: ValueReader<KvEntry<*>>, result: ResultSender<*>) {
        adapter.clear(call.value.name)
    }

    fun remove(call: ValueReader<KvEntry<*>>, result: ResultSender<*>) {
        adapter.remove(call.value.name, call.value.key)
    }

    fun contains(call: ValueReader<KvEntry<*>>, result: ResultSender<Boolean>) {
        result.success(adapter.contains(call.value.name, call.value.key))
    }

    override fun getAdapterClass(): Class<StorageAdapter> {
        return StorageAdapter::class.java
    }
}
