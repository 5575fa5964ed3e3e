/*
 * Tests two event filters of the statistics SDK through its static check helpers: per-event sample
 * rates parsed from a JSON array, and a set of disabled event ids. Both tests use the single
 * instance() object, so each one clears what it set before it ends, by passing an empty config or
 * null.
 */
package sg.bigo.sdk.blivestat

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EventFilterTest {
    private val sdk = BLiveStatisSDK.instance()

    @Test
    fun sampleConfig_keepsOnlyValidRates_andFiltersByThem() {
        // Of the four entries (rate 0, rate 100, no rate, no eid), the assertions below expect
        // only e0 to keep a sample rate.
        sdk.setSampleReportConfig("""[{"eid":"e0","p":0},{"eid":"e100","p":100},{"eid":"nop"},{"p":0}]""")
        // Rate 0 drops every event and every list.
        assertFalse(BLiveStatisSDK.checkSampleRate(sdk, "e0", hashMapOf()))
        assertFalse(BLiveStatisSDK.checkSampleRateList(sdk, "e0", listOf(hashMapOf<String, String>())))
        // Rates out of 0..99 and entries without a rate are dropped: those events go unsampled.
        for (id in listOf("e100", "nop", "other")) {
            val params = hashMapOf<String, String>()
            assertTrue(BLiveStatisSDK.checkSampleRate(sdk, id, params))
            // An event left unsampled must have no _p_ key added to its params.
            assertEquals(null, params["_p_"])
        }
        // An empty config removes all sampling.
        sdk.setSampleReportConfig("")
        assertTrue(BLiveStatisSDK.checkSampleRate(sdk, "e0", hashMapOf()))
    }

    @Test
    fun disabledEvents_areFilteredUntilRemoved() {
        sdk.setDisableReportEvents(hashSetOf("a", "b"))
        assertTrue(BLiveStatisSDK.isEventDisabled(sdk, "a"))
        assertFalse(BLiveStatisSDK.isEventDisabled(sdk, "c"))
        // Only the listed id is taken out, so b stays disabled until null clears the whole set.
        sdk.removeDisableReportEvents(hashSetOf("a"))
        assertFalse(BLiveStatisSDK.isEventDisabled(sdk, "a"))
        assertTrue(BLiveStatisSDK.isEventDisabled(sdk, "b"))
        sdk.setDisableReportEvents(null)
        assertFalse(BLiveStatisSDK.isEventDisabled(sdk, "b"))
    }
}
