/*
 * A no-argument function returning the AudioDetailViewModel stored by the holder's owner; the cast
 * throws ClassCastException if that owner isn't a ViewModelStoreOwner.
 */
package com.ralsavo.produce.detail.adapter

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.ralsavo.produce.detail.viewmodel.AudioDetailViewModel

internal class ItemViewModelProvider(private val holder: SongItemViewHolder) : () -> AudioDetailViewModel {
    override fun invoke(): AudioDetailViewModel {
        return ViewModelProvider(SongItemViewHolder.getOwner(holder) as ViewModelStoreOwner).get(AudioDetailViewModel::class.java)
    }
}
