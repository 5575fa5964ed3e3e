package com.ralsavo.ui.dialog

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import com.drakeet.multitype.ItemViewBinder
import com.ralsavo.binding.ItemDialogBottomMenuBinding
import com.ralsavo.ui.dialog.content.DialogContent

/**
 * Binds DialogContent items into rows; every click passes the holder's adapter position to
 * callback.
 */
class BottomMenuAdapter(val callback: (Int) -> Unit) : ItemViewBinder<DialogContent, BottomMenuHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): BottomMenuHolder {
        val itemBinding = ItemDialogBottomMenuBinding.inflate(inflater, parent)
        return BottomMenuHolder(itemBinding)
    }

    override fun onBindViewHolder(holder: BottomMenuHolder, item: DialogContent) {
        holder.binding.content.text = item.content
        if (item.enabled) {
            // Set on every bind in both branches, because recycled holders would otherwise keep
            // the previous item's colour.
            holder.binding.content.setTextColor(Color.parseColor("#FF4D5B"))
        } else {
            holder.binding.content.setTextColor(Color.parseColor("#222222"))
        }
        holder.binding.content.setOnClickListener {
            // The position is read when the click happens, not when the row is bound.
            callback.invoke(holder.adapterPosition)
        }
    }
}
