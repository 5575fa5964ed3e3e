/*
 * Gives the ViewModelStore of the component's host activity, looked up at call time; it throws
 * NullPointerException when no activity is reachable.
 */
package sg.bigo.arch.mvvm

import androidx.lifecycle.ViewModelStore

internal class ActivityViewModelStoreProvider(
        private val viewComponent: ViewComponent
) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        return viewComponent.getActivity()!!.viewModelStore
    }
}
