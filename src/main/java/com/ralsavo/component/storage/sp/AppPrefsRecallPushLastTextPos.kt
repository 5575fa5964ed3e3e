/*
 * Each invoke returns an AppPrefs Int entry keyed "recall_push_last_text_pos", defaulting to 0.
 */
package com.ralsavo.component.storage.sp

internal object AppPrefsRecallPushLastTextPos : () -> BasePrefs.PrefValue<Int> {

    override fun invoke(): BasePrefs.PrefValue<Int> {
        return AppPrefs.PrefValue(key = "recall_push_last_text_pos", defaultValue = 0)
    }
}
