/*
 * Checks that LocationCache.saveDeviceLocation2 announces the saved location with one broadcast
 * that carries the app's broadcast permission.
 */
package com.ralsavo.localtion

import android.content.ContextWrapper
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import sg.bigo.common.AppContext

@RunWith(RobolectricTestRunner::class)
class LocationCacheTest {
    @Test
    fun aSavedLocationIsAnnouncedOnlyToHoldersOfTheAppsBroadcastPermission() {
        val app = RuntimeEnvironment.getApplication()
        val sent = mutableListOf<Pair<String?, String?>>()
        // AppContext is pointed at a wrapper that records each sendBroadcast call made with a
        // permission, as an action and permission pair, instead of sending it.
        AppContext.init(object : ContextWrapper(app) {
            override fun sendBroadcast(intent: Intent, receiverPermission: String?) {
                sent += intent.action to receiverPermission
            }
        })
        // The finally block puts the real application back into AppContext even when the save
        // throws, so later tests do not inherit the recording wrapper.
        try {
            LocationCache.saveDeviceLocation2(app, LocationInfo())
        } finally {
            AppContext.init(app)
        }
        assertEquals(listOf("com.ralsavo.action.UPDATE_LOCATION" to "com.ralsavo.permission.PERMISSION_SAFE_BROADCAST"), sent)
    }
}
