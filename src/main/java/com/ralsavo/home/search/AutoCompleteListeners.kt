package com.ralsavo.home.search

import android.content.Context
import android.graphics.Canvas
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.ralsavo.home.R
import com.ralsavo.home.databinding.SearchFragmentBinding
import com.ralsavo.home.search.proto.SearchSuggestion

// The suggestion list of the search screen (AutoCompleteFragment): it shows while the box holds text, the typed text
// first, then the suggestions for it.

/** While a keyword's suggestions are asked, the list shows its typed text already. */
internal class SearchLoadingObserver(private val fragment: AutoCompleteFragment) : Observer<Boolean> {
    override fun onChanged(loading: Boolean?) {
        if (loading != true || fragment.searchText.text.isEmpty()) return
        fragment.searchKeyAdapter.submitList(listOf<Any>(fragment.searchText))
        fragment.binding?.root?.visibility = View.VISIBLE
    }
}

/** The suggestions came: the typed text, then each suggestion. */
internal class SearchSuggestionObserver(private val fragment: AutoCompleteFragment) : Observer<List<SearchSuggestion>> {
    override fun onChanged(list: List<SearchSuggestion>?) {
        if (fragment.searchText.text.isEmpty()) return
        fragment.searchKeyAdapter.submitList(listOf<Any>(fragment.searchText) + list.orEmpty())
        fragment.binding?.root?.visibility = View.VISIBLE
    }
}

/** Dividers under each row but the last. */
internal class SearchDividerDecoration(context: Context, private val height: Int, private val listener: SearchDividerListener) :
    RecyclerView.ItemDecoration() {
    private val paint = SearchItemDividerPaint().apply { color = ContextCompat.getColor(context, R.color.home_color_search_divider) }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (!listener.hasDivider(parent.getChildAdapterPosition(child))) continue
            canvas.drawRect(child.left.toFloat(), child.bottom.toFloat(), child.right.toFloat(), (child.bottom + height).toFloat(), paint)
        }
    }
}

/** Which rows of [binding]'s list get a divider: all but the last. */
internal class SearchDividerListener(private val binding: SearchFragmentBinding, private val fragment: AutoCompleteFragment) {
    fun hasDivider(position: Int) = position >= 0 && position < fragment.searchKeyAdapter.itemCount - 1 && binding.root.isShown
}

/** Scrolling the list puts the keyboard away. */
internal class SearchScrollListener(private val fragment: AutoCompleteFragment) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) fragment.activity?.let { SearchInputHelper.hideKeyboard(it) }
    }
}

/**
 * A touch on the search box while the songs show goes back to the input; a touch on the suggestion list puts the
 * keyboard away. Neither consumes the touch.
 */
internal class SearchTouchListener private constructor(private val activity: () -> SearchActivity?) : View.OnTouchListener {
    constructor(activity: SearchActivity) : this({ activity })
    constructor(fragment: AutoCompleteFragment) : this({ fragment.activity as? SearchActivity })

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        val activity = activity() ?: return false
        if (event.action != MotionEvent.ACTION_DOWN) return false
        if (view === activity.binding.searchView.searchInput) {
            if (activity.viewModel.state().value == SearchViewModel.STATE_RESULT) {
                activity.viewModel.setState(SearchViewModel.STATE_INPUT)
                activity.viewModel.setMode(0)
            }
        } else {
            SearchInputHelper.hideKeyboard(activity)
        }
        return false
    }
}
