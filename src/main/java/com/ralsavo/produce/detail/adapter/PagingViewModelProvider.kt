/*
 * Each call fetches AudioDetailViewModel from the store of the paging holder's owner;
 * ViewModelProvider reuses the instance already there, creating it only on first request.
 */
package com.ralsavo.produce.detail.adapter

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.ralsavo.produce.detail.viewmodel.AudioDetailViewModel

internal class PagingViewModelProvider(private val holder: SongItemPagingViewHolder) : () -> AudioDetailViewModel {
    override fun invoke(): AudioDetailViewModel {
        return ViewModelProvider(SongItemPagingViewHolder.getOwner(holder) as ViewModelStoreOwner).get(AudioDetailViewModel::class.java)
    }
}
