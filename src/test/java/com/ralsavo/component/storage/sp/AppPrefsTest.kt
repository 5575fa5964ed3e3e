/*
 * Sets and reads AppPrefs properties and checks them against the "app_pref" SharedPreferences file
 * directly. It shows that a set value is stored under its key, that a stored value of the wrong
 * type reads as the default and is removed, and that two related properties do not overwrite each
 * other.
 */
package com.ralsavo.component.storage.sp

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import sg.bigo.common.AppContext

@RunWith(RobolectricTestRunner::class)
class AppPrefsTest {
    @Test
    fun valuesAreKeptAndAValueOfAnotherTypeIsDroppedForTheDefault() {
        val app = RuntimeEnvironment.getApplication()
        AppContext.init(app)
        AppPrefs.recallPushLastTextPos = 3
        assertEquals(3, AppPrefs.recallPushLastTextPos)
        assertEquals(3, app.getSharedPreferences("app_pref", 0).getInt("recall_push_last_text_pos", 0))

        // The String "two" is stored where storageVersion expects an Int; the read gives 1, and
        // afterwards the key is gone.
        app.getSharedPreferences("app_pref", 0).edit().putString("storage_version", "two").commit()
        assertEquals(1, AppPrefs.storageVersion)
        assertFalse(app.getSharedPreferences("app_pref", 0).contains("storage_version"))

        // the crash log upload's two values live side by side
        AppPrefs.isNeedUploadLog = true
        AppPrefs.lastUploadLogTs = 5L
        assertEquals(true, AppPrefs.isNeedUploadLog)
        assertEquals(5L, AppPrefs.lastUploadLogTs)
    }
}
