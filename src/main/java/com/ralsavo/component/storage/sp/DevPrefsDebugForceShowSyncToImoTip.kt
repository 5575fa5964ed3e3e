/*
 * Each invoke returns a DevPrefs Boolean property keyed "debugForceShowSyncToImoTip", defaulting
 * to false.
 */
package com.ralsavo.component.storage.sp

internal object DevPrefsDebugForceShowSyncToImoTip : () -> BasePrefs.PrefProperty<Boolean> {

    override fun invoke(): BasePrefs.PrefProperty<Boolean> {
        return DevPrefs.PrefProperty(key = "debugForceShowSyncToImoTip", defaultValue = false)
    }
}
