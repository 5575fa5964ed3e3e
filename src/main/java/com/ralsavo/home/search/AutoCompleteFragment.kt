/*
 * A fragment that lists search auto-complete rows: one row type for the typed text and one for
 * each suggestion. Its view model is scoped to the host activity, so it shares state with other
 * fragments there. Observers for search text, suggestions and load state are bound to the view
 * lifecycle and drive the list. Tapping any row updates the search key, sets input source 1 and
 * fills HomeStat fields before reporting. Pausing tells the view model the page is hidden.
 */
package com.ralsavo.home.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import com.ralsavo.base.BaseFragment
import com.ralsavo.home.databinding.SearchFragmentBinding
import com.ralsavo.home.search.proto.SearchSuggestion
import com.ralsavo.home.search.viewholder.SearchItemData
import com.ralsavo.home.search.viewholder.SearchSuggestionBinder
import com.ralsavo.home.search.viewholder.SearchTextBinder
import com.ralsavo.home.stat.HomeStat
import sg.bigo.arch.adapter.MultiTypeListAdapter
import sg.bigo.common.DisplayUtils

class AutoCompleteFragment : BaseFragment() {

    companion object

    internal var binding: SearchFragmentBinding? = null
    internal val viewModel: SearchViewModel by lazy {
        // Because it uses requireActivity, reading this before the fragment is attached throws.
        ViewModelProvider(requireActivity() as ViewModelStoreOwner)[SearchViewModel::class.java]
    }
    internal val searchText by lazy {
        SearchItemData()
    }
    internal val searchKeyAdapter by lazy {
        MultiTypeListAdapter<Any>()
    }
    private var suggestionsReported = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = SearchFragmentBinding.inflate(inflater)
        initView()
        initViewModel()
        return binding?.root
    }

    private fun initViewModel() {
        viewModel.searchText.observe(viewLifecycleOwner, SearchTextObserver(this))
        viewModel.suggestions.observe(viewLifecycleOwner, SearchSuggestionObserver(this))
        viewModel.loadState.observe(viewLifecycleOwner, SearchLoadingObserver(this))
    }

    private fun initView() {
        binding?.run {
            root.visibility = View.GONE
            searchKeyAdapter.register(SearchItemData::class.java, SearchTextBinder {
                viewModel.updateSearchKey(viewModel.searchText.value.toString())
                viewModel.setInputSource(1)
                // Source 8 marks a tap on the typed-text row, and 7 marks a suggestion row.
                HomeStat.source().set(8)
                val reportInfo = viewModel.lastSearchInfo()
                HomeStat.position().set(reportInfo.first)
                HomeStat.keyword().set(reportInfo.second)
                // The count is one less than the rows the adapter holds: for example, 6 rows
                // report 5.
                HomeStat.count().set(searchKeyAdapter.itemCount - 1)
                HomeStat.param().set(reportAutoCompleteParam())
                HomeStat.report()
            })
            searchKeyAdapter.register(SearchSuggestion::class.java, SearchSuggestionBinder { keyword, index ->
                val currentText = viewModel.searchText.value
                viewModel.updateSearchKey(keyword)
                viewModel.setInputSource(1)
                HomeStat.source().set(7)
                val reportInfo = viewModel.lastSearchInfo()
                HomeStat.position().set(reportInfo.first)
                HomeStat.selectedKeyword().set(reportInfo.second)
                HomeStat.keyword().set(currentText)
                // The binder's index is reported one lower: for example, index 1 is reported as 0.
                HomeStat.index().set(index - 1)
                HomeStat.count().set(searchKeyAdapter.itemCount - 1)
                HomeStat.report()
            })
            autoCompleteRv.adapter = searchKeyAdapter
            autoCompleteRv.itemAnimator = null
            autoCompleteRv.addItemDecoration(
                SearchDividerDecoration(
                    requireContext(),
                    DisplayUtils.dpToPx(0.5f),
                    SearchDividerListener(this, this@AutoCompleteFragment)
                )
            )
            autoCompleteRv.layoutManager = LinearLayoutManager(context)
            autoCompleteRv.setOnTouchListener(SearchTouchListener(this@AutoCompleteFragment))
            autoCompleteRv.addOnScrollListener(SearchScrollListener(this@AutoCompleteFragment))
        }
    }

    private fun reportAutoCompleteParam(): Int {
        // This returns 1 when the adapter holds more than one row and 2 otherwise: for example,
        // itemCount 3 gives 1 and itemCount 1 gives 2.
        return if (searchKeyAdapter.itemCount > 1) 1 else 2
    }

    override fun onPause() {
        super.onPause()
        // This runs on every pause, not only on removal, so the view model hears each time the
        // page leaves the foreground.
        viewModel.onPageHidden()
    }

}
