/*
 * Checks that a clearing submitList wins over earlier submissions and an addItem once its
 * background diff commits.
 */
package sg.bigo.arch.adapter

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MultiTypeListAdapterTest {
    @Test
    fun keepsSubmittedItemsAfterTheBackgroundDiff() {
        val adapter = MultiTypeListAdapter<String>()
        var committed = false
        adapter.submitList(listOf("a", "b"))
        adapter.addItem("c")
        adapter.submitList(listOf("x", "y"), clearFirst = true) { committed = true }
        // the diff runs on the adapter's pool and commits through the main looper
        val deadline = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(5)
        // Polls for up to 5 s. Each pass idles the main looper so the posted commit runs, then
        // sleeps so the pool thread can finish the diff.
        while (!committed && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
        assertEquals(listOf<Any>("x", "y"), adapter.items)
        assertEquals(2, adapter.itemCount)
    }
}
