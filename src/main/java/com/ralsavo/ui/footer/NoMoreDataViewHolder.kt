/*
 * Holds the inflated empty-view binding for the end-of-list footer row.
 */
package com.ralsavo.ui.footer

import com.ralsavo.binding.EmptyViewHolderBinding
import sg.bigo.arch.adapter.BindingViewHolder

internal class NoMoreDataViewHolder(binding: EmptyViewHolderBinding) : BindingViewHolder<EmptyViewHolderBinding>(
    binding
)
