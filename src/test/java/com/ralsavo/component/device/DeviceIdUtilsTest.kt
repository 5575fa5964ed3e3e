/*
 * Creates the device id through AppEnv and checks that it is 32 lowercase hex digits, that it
 * equals AppEnv's default id and the id from DeviceIdUtils, and that DeviceIdStorage reads the
 * same value back from its internal, external and settings copies.
 */
package com.ralsavo.component.device

import com.ralsavo.component.env.AppEnv
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import sg.bigo.common.AppContext

@RunWith(RobolectricTestRunner::class)
class DeviceIdUtilsTest {
    @Test
    fun theIdIsMadeOnceAndKeptInFilesAndSettings() {
        val app = RuntimeEnvironment.getApplication()
        AppContext.init(app)

        val id = AppEnv.getDeviceId(true)
        // 32 hex digits carry 128 bits, with no dashes or capitals.
        assertTrue(id.matches(Regex("[0-9a-f]{32}")))
        assertEquals(id, AppEnv.deviceIdDefault)
        assertEquals(id, DeviceIdUtils.getDeviceId(app))
        // each copy reads back the same id, so a later start finds it
        assertEquals(id, DeviceIdStorage.readInternalId(app))
        assertEquals(id, DeviceIdStorage.readExternalId(app))
        assertEquals(id, DeviceIdStorage.readSettingsId(app))
    }
}
