package com.ralsavo.home.search

import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.lifecycle.Observer
import com.ralsavo.home.R
import com.ralsavo.home.databinding.HomeSearchViewBinding
import com.ralsavo.home.search.proto.AutoCompleteData

// The search screen (SearchActivity): the box's text asks for suggestions; a search (the keyboard's action, the
// search button, a suggestion) turns the screen to the songs of the keyword, back returns to the input.

/** The page under the box follows the state: the songs of the keyword searched, or the suggestions. */
internal class SearchStateObserver(private val activity: SearchActivity) : Observer<Int> {
    override fun onChanged(state: Int?) {
        val fragment = when (state) {
            SearchViewModel.STATE_RESULT -> {
                val keyword = activity.viewModel.keyword.value.orEmpty()
                activity.binding.searchView.searchInput.run {
                    if (text.toString() != keyword) setText(keyword)
                    setSelection(text.length)
                }
                SearchInputHelper.hideKeyboard(activity)
                // each search loads the songs of its keyword when the page resumes, or at once when it shows already
                activity.songResultFragment.requireArguments().putBoolean(SearchResultFragment.KEY_FORCE_REFRESH, true)
                if (activity.songResultFragment.isResumed) activity.songResultFragment.loadForcedKeyword()
                activity.songResultFragment
            }
            SearchViewModel.STATE_INPUT -> activity.searchFragment
            else -> return SearchInputHelper.hideKeyboard(activity)
        }
        if (!fragment.isAdded) {
            activity.supportFragmentManager.beginTransaction().replace(R.id.search_container, fragment).commit()
        }
    }
}

/** The suggestions of the last keyword asked. */
internal class SearchResultObserver(private val activity: SearchActivity) : Observer<AutoCompleteData> {
    override fun onChanged(data: AutoCompleteData?) {
        activity.viewModel.suggestions.value = data?.list.orEmpty()
        activity.viewModel.loadState.value = false
    }
}

/** Typing asks for the suggestions of the text (unless the songs show); the clear button shows while there is text. */
internal class SearchTextWatcher(private val searchView: HomeSearchViewBinding, private val activity: SearchActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        val text = s?.toString().orEmpty()
        activity.viewModel.searchText.value = text
        activity.binding.clearButton.visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
        if (activity.viewModel.state().value != SearchViewModel.STATE_RESULT) activity.viewModel.search(text.trim())
    }
}

/** A keyword has at most [MAX_LENGTH] characters; [onExceed] runs when typing went past it. */
internal class LengthLimitFilter(private val onExceed: () -> Unit) : InputFilter.LengthFilter(MAX_LENGTH) {
    override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? =
        super.filter(source, start, end, dest, dstart, dend).also { if (it != null) onExceed() }

    companion object {
        const val MAX_LENGTH = 30
    }
}

/** The keyboard's search action searches the box's keyword. */
internal class SearchEditorActionListener(private val searchView: HomeSearchViewBinding, private val activity: SearchActivity) :
    TextView.OnEditorActionListener {
    override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId != EditorInfo.IME_ACTION_SEARCH && event?.keyCode != KeyEvent.KEYCODE_ENTER) return false
        searchKeyword(searchView, activity)
        return true
    }
}

/** The search button searches the box's keyword. */
internal class SearchClickListener(private val searchView: HomeSearchViewBinding, private val activity: SearchActivity) :
    View.OnClickListener {
    override fun onClick(view: View?) = searchKeyword(searchView, activity)
}

/** An empty keyword searches nothing: the suggestions stay as they are. */
private fun searchKeyword(searchView: HomeSearchViewBinding, activity: SearchActivity) {
    val keyword = searchView.searchInput.text.toString().trim()
    if (keyword.isEmpty()) return
    activity.viewModel.setInputSource(2)
    activity.viewModel.updateSearchKey(keyword)
}

/** The back button does what the back key does. */
internal class BackClickListener(private val activity: SearchActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null)
    }
}

/** The clear button empties the box and goes back to the input. */
internal class ClearClickListener(private val activity: SearchActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        if (activity.viewModel.state().value == SearchViewModel.STATE_RESULT) {
            activity.viewModel.setState(SearchViewModel.STATE_INPUT)
            activity.viewModel.setMode(0)
        }
        activity.binding.searchView.searchInput.setText("")
    }
}
