/*
 * Lazily resolves the FeedBackViewModel as a function: each call fetches it through
 * ViewModelProvider from the holder's owner.
 */
package com.ralsavo.produce.feedback.adapter

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.ralsavo.produce.feedback.viewmodel.FeedBackViewModel

internal class ViewHolderViewModel(private val holder: FeedBackItemBinder.ViewHolder) : () -> FeedBackViewModel {
    public override fun invoke(): FeedBackViewModel {
        // The cast throws ClassCastException unless owner() returns a ViewModelStoreOwner.
        return ViewModelProvider(this.holder.owner() as ViewModelStoreOwner).get(FeedBackViewModel::class.java)
    }
}
