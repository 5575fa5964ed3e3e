/*
 * Checks that properties delegated through PreferenceHolder persist in the SharedPreferences the
 * holder is given.
 */
package sg.bigo.arch.base

import android.content.Context
import android.content.SharedPreferences
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PreferenceHolderTest {
    private class Prefs(prefs: SharedPreferences) : PreferenceHolder({ prefs }) {
        // Each delegate maps a key to a default, which is used while the key is unset, as the
        // first read of count shows.
        var count by PreferenceDelegate("count", 0)
        var name by PreferenceDelegate("name", "")
    }

    @Test
    fun delegatesStoreTypedValuesInThePreferences() {
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("holder", Context.MODE_PRIVATE)
        val first = Prefs(prefs)
        assertEquals(0, first.count)
        first.count = 3
        first.name = "sing"
        val second = Prefs(prefs)
        // A second holder over the same preferences sees the first holder's writes.
        assertEquals(3, second.count)
        assertEquals("sing", second.name)
    }
}
