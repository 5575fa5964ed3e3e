/*
 * Holds one search-list row inflated from home_item_search_key, and both search binders create
 * their rows with it.
 */
package com.ralsavo.home.search.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralsavo.home.R

/** A row of the suggestion list (home_item_search_key). */
class SearchKeyViewHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.home_item_search_key, parent, false)) {
    /**
     * The layout's root must itself be a TextView, or this cast throws.
     */
    val text: TextView = itemView as TextView
}
