/*
 * View holder wrapping a bottom-menu row binding, created and bound by BottomMenuAdapter.
 */
package com.ralsavo.ui.dialog

import com.ralsavo.binding.ItemDialogBottomMenuBinding
import sg.bigo.arch.adapter.BindingViewHolder

class BottomMenuHolder(binding: ItemDialogBottomMenuBinding) :
    BindingViewHolder<ItemDialogBottomMenuBinding>(binding)
