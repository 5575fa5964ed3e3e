/*
 * Checks that a ViewComponent attached to an activity follows that activity's lifecycle and
 * obtains view models from the activity's store.
 */
package sg.bigo.arch.mvvm

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

class SharedViewModel : ViewModel()

@RunWith(RobolectricTestRunner::class)
class ViewComponentTest {
    private class Component(owner: LifecycleOwner) : ViewComponent(owner) {
        val events = mutableListOf<String>()
        val viewModel: SharedViewModel by viewModels()
        override fun onCreate(lifecycleOwner: LifecycleOwner) { events += "create" }
        override fun onResume(lifecycleOwner: LifecycleOwner) { events += "resume" }
        override fun onDestroy(lifecycleOwner: LifecycleOwner) {
            // Calls super.onDestroy before recording, so the base class's destroy handling is
            // kept.
            super.onDestroy(lifecycleOwner)
            events += "destroy"
        }
    }

    @Test
    fun followsItsActivityAndSharesItsViewModels() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).create()
        val component = Component(controller.get())
        // Although it is attached after the activity was created, the component still records
        // create, so its observer catches up on the lifecycle events it missed.
        component.attach()
        controller.start().resume()
        // The same instance comes from the activity's own provider, so the component shares the
        // activity's view models.
        assertSame(ViewModelProvider(controller.get()).get(SharedViewModel::class.java), component.viewModel)
        controller.pause().stop().destroy()
        assertEquals(listOf("create", "resume", "destroy"), component.events)
        assertEquals(Lifecycle.State.DESTROYED, component.lifecycle.currentState)
    }
}
