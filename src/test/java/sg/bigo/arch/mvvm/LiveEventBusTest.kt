/*
 * Checks LiveEventBus delivery against a real activity lifecycle: earlier posts are not replayed,
 * posts arrive while the owner is created, and none arrive after destroy.
 */
package sg.bigo.arch.mvvm

import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LiveEventBusTest {
    @Test
    fun deliversPostsWhileTheOwnerLivesAndStopsAfterDestroy() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val received = mutableListOf<String>()
        val event = LiveEventBus.get<String>("test_event")
        // Posted before anyone observes, this value is never delivered.
        event.post("before observing")
        event.observe(controller.get()) { received += it }
        event.post("resumed")
        // a stopped owner is still CREATED, which is enough for the bus
        controller.pause().stop()
        event.post("stopped")
        controller.destroy()
        // After destroy this post is not delivered.
        event.post("destroyed")
        assertEquals(listOf("resumed", "stopped"), received)
    }
}
