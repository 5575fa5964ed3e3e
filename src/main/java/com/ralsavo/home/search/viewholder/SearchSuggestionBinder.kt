package com.ralsavo.home.search.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.drakeet.multitype.ItemViewBinder
import com.ralsavo.home.search.proto.SearchSuggestion

/**
 * A suggested keyword; a tap searches it ([onClick] gets the keyword and the row's position).
 */
class SearchSuggestionBinder(private val onClick: (String, Int) -> Unit) : ItemViewBinder<SearchSuggestion, SearchKeyViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) = SearchKeyViewHolder(parent)

    override fun onBindViewHolder(holder: SearchKeyViewHolder, item: SearchSuggestion) {
        holder.text.text = item.keyword
        holder.itemView.setOnClickListener { onClick(item.keyword, holder.bindingAdapterPosition) }
    }
}
