/*
 * Binds the typed-text row by putting the item's text into the home_str_search_for string, and
 * sends taps to onClick, which receives no arguments.
 */
package com.ralsavo.home.search.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.drakeet.multitype.ItemViewBinder
import com.ralsavo.home.R

/**
 * The row of the typed text ("Search "<text>""); a tap searches it ([onClick]).
 */
class SearchTextBinder(private val onClick: () -> Unit) : ItemViewBinder<SearchItemData, SearchKeyViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) = SearchKeyViewHolder(parent)

    override fun onBindViewHolder(holder: SearchKeyViewHolder, item: SearchItemData) {
        holder.text.text = holder.itemView.context.getString(R.string.home_str_search_for, item.text)
        // Each bind replaces the listener, so a recycled row does not keep an earlier one.
        holder.itemView.setOnClickListener { onClick() }
    }
}
