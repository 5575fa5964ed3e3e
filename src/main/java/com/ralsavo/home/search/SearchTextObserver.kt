package com.ralsavo.home.search

import android.view.View
import androidx.lifecycle.Observer

/**
 * What the search box holds, for the page under it. The suggestion list shows it as its first row and hides while
 * the box is empty.
 */
internal class SearchTextObserver private constructor(private val onText: (String) -> Unit) : Observer<String> {
    constructor(fragment: AutoCompleteFragment) : this({ text ->
        fragment.searchText.text = text
        if (text.isEmpty()) {
            fragment.searchKeyAdapter.submitList(emptyList())
            fragment.binding?.root?.visibility = View.GONE
        } else if (fragment.searchKeyAdapter.itemCount > 0) {
            fragment.searchKeyAdapter.notifyItemChanged(0)
        }
    })

    constructor(fragment: SearchResultFragment) : this({ text -> searchTextCleared(fragment, text) })

    override fun onChanged(text: String?) = onText(text.orEmpty())
}
