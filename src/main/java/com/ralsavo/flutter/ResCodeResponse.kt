/*
 * Bridge wrapper carrying one result code, exposed as a single res_code map entry.
 */
package com.ralsavo.flutter

import sg.bigo.kyiv.bridge.Wrapped

class ResCodeResponse : Wrapped {
    companion object {
        const val keyResCode = "res_code"
    }

    var resCode: Int = 0
        private set

    override fun getValue(): Any {
        return hashMapOf<String, Any>(keyResCode to resCode)
    }

    fun setValue(map: Any?) {
        if (map !is Map<*, *>) {
            return
        }
        // A missing or null entry gives 0, and a non-Int value throws ClassCastException.
        resCode = map[keyResCode] as Int? ?: 0
    }
}
