package com.ralsavo.ui.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.ralsavo.ui.list.item.EmptyItem

/** Shows an [EmptyItem] as a blank row. */
class EmptyItemBinder : ItemViewBinder<EmptyItem, RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) = object : RecyclerView.ViewHolder(View(parent.context)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: EmptyItem) {}
}
