/*
 * Picks the ViewModelStoreOwner for a component: its fragment when set, otherwise its activity,
 * with a NullPointerException if neither is available.
 */
package sg.bigo.arch.mvvm

import androidx.lifecycle.ViewModelStoreOwner

@PublishedApi
internal class ViewModelOwnerProvider(private val viewComponent: ViewComponent) :
    () -> ViewModelStoreOwner {
	override fun invoke(): ViewModelStoreOwner {
		return viewComponent.getFragment() ?: viewComponent.getActivity()!!
	}
}
