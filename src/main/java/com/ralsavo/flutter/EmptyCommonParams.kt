/*
 * Supplies the Terra ExtraInfoProvider hook with a fresh, empty map on every call.
 */
package com.ralsavo.flutter

import sg.bigo.mobile.android.flutter.terra.module.apm.ExtraInfoProvider

class EmptyCommonParams : ExtraInfoProvider {
    override fun getExtraInfo(): Map<String, String> {
        return hashMapOf()
    }
}
