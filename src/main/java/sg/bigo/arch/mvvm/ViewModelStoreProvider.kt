/*
 * Calls the owner producer on every invocation, so the ViewModelStore is resolved when it is used
 * rather than when this is built.
 */
package sg.bigo.arch.mvvm

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

@PublishedApi
internal class ViewModelStoreProvider(
        private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = ownerProducer().viewModelStore
}
