/*
 * Binds each FeedBackItem to a CheckedTextView row inflated from produce_item_feed_back, showing
 * its text and checking it when selected is true. A tap passes the item's position to toggle on
 * what ViewHolderViewModel gives for the holder.
 */
package com.ralsavo.produce.feedback.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.ralsavo.produce.R
import com.ralsavo.produce.feedback.data.FeedBackItem

/** An issue of the feedback dialog: its text, checked when picked; a tap picks or drops it. */
class FeedBackItemBinder(private val fragment: Fragment) : ItemViewBinder<FeedBackItem, FeedBackItemBinder.ViewHolder>() {
    class ViewHolder(view: View, private val owner: Fragment) : RecyclerView.ViewHolder(view) {
        fun owner(): Any = owner
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        ViewHolder(inflater.inflate(R.layout.produce_item_feed_back, parent, false), fragment)

    override fun onBindViewHolder(holder: ViewHolder, item: FeedBackItem) {
        val view = holder.itemView as CheckedTextView
        view.text = item.text
        view.isChecked = item.selected
        // Set again on every bind, so a recycled row toggles the item it now shows rather than an
        // earlier one.
        view.setOnClickListener { ViewHolderViewModel(holder)().toggle(item.position()) }
    }
}
