/*
 * Checks MutableLiveState delivery. An owner-bound observer receives states while its activity is
 * created. An owner-less observer receives states posted after it subscribes, including after the
 * activity is destroyed.
 */
package sg.bigo.arch.mvvm

import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LiveStateTest {
    @Test
    fun observersAliveGetNewStatesOnlyUntilTheirOwnerIsDestroyed() {
        val state = MutableLiveState<Int>()
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val early = mutableListOf<Int>()
        state.asPublishData().observeAlive(controller.get()) { early += it }
        state.postValue(1)
        // a state already dispatched is not replayed to an observer that comes later
        val late = mutableListOf<Int>()
        // With no owner this observer is never cut off, so it still receives 3.
        state.observe { late += it }
        controller.pause().stop()
        state.postValue(2)
        controller.destroy()
        state.postValue(3)
        assertEquals(listOf(1, 2), early)
        assertEquals(listOf(2, 3), late)
    }
}
