/*
 * Builds the application-scoped AndroidViewModelFactory from the component's activity at call
 * time. It throws IllegalStateException when no activity or application is reachable, such as for
 * a fragment not yet attached.
 */
package sg.bigo.arch.mvvm

import androidx.lifecycle.ViewModelProvider

internal class ViewModelFactoryProvider(
        private val viewComponent: ViewComponent
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        val activity = viewComponent.getActivity()
        val application = activity?.application
        if (application != null) {
            return ViewModelProvider.AndroidViewModelFactory.getInstance(application)
        } else {
            throw IllegalStateException("ViewModel can be accessed only when Fragment is attached")
        }
    }
}
