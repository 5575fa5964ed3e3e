/*
 * Each invoke returns a DevPrefs Boolean property keyed "debugForceDisableRecordTimeLimit",
 * defaulting to false.
 */
package com.ralsavo.component.storage.sp

internal object DevPrefsDebugForceDisableRecordTimeLimit : () -> BasePrefs.PrefProperty<Boolean> {

    override fun invoke(): BasePrefs.PrefProperty<Boolean> {
        return DevPrefs.PrefProperty(key = "debugForceDisableRecordTimeLimit", defaultValue = false)
    }
}
