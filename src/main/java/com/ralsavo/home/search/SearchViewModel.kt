package com.ralsavo.home.search

import android.os.Handler
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ralsavo.component.backend.BackendHelper
import com.ralsavo.component.http.httpClient
import com.ralsavo.home.search.proto.AutoCompleteArgs
import com.ralsavo.home.search.proto.AutoCompleteData
import com.ralsavo.home.search.proto.AutoCompleteRequest
import com.ralsavo.home.search.proto.PCS_GetAutoCompleteRes
import com.ralsavo.home.search.proto.SearchSuggestion
import com.ralsavo.util.SLog
import java.io.IOException
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import sg.bigo.common.NetworkUtils
import sg.bigo.httplogin.ext.doBigoRequest
import sg.bigo.httplogin.result.Result2

class SearchViewModel : ViewModel() {
    private val results: MutableLiveData<AutoCompleteData> = MutableLiveData()

    /** The screen's state: [STATE_RESULT] once a keyword was searched, [STATE_INPUT] back at the input, [STATE_EXIT] leaving. */
    private val state = MutableLiveData(STATE_INPUT)
    private var mode = 0
    private var inputSource = 0

    /** What the search box holds. */
    val searchText = MutableLiveData<String>()

    /** The auto-complete suggestions for it. */
    val suggestions = MutableLiveData<List<SearchSuggestion>>()

    /** True while the suggestions of a keyword are asked. */
    val loadState = MutableLiveData<Boolean>()

    /** The keyword searched last. */
    val keyword = MutableLiveData<String>()

    fun state(): LiveData<Int> = state

    fun results(): LiveData<AutoCompleteData> = results

    fun setState(value: Int) {
        state.value = value
    }

    /** 0: the input with its suggestions, 1: a search's songs. */
    fun setMode(value: Int) {
        mode = value
    }

    /** Where the keyword came from: 1 the suggestion list, 2 the keyboard or the search button. */
    fun setInputSource(source: Int) {
        inputSource = source
    }

    /** Searches the songs of [key]: the screen turns to the results. */
    fun updateSearchKey(key: String) {
        handler.removeCallbacks(textRunnable)
        keyword.value = key
        setMode(1)
        setState(STATE_RESULT)
    }

    /** Where the last searched keyword came from, and the keyword. */
    fun lastSearchInfo(): Pair<Int, String?> = inputSource to keyword.value

    /** The songs searched here count as those of the search tab. */
    fun tabInfo(): Pair<Int, String> = SearchResultFragment.DEFAULT_SEARCH_TAB_ID to TAB_NAME

    /** The suggestion list went out of sight: a pending auto-complete is dropped. */
    fun onPageHidden() {
        handler.removeCallbacks(textRunnable)
    }

    private val textRunnable: TextRunnable by lazy { TextRunnable() }
    /**
     * Handler() binds to the looper of the thread that first calls search, because the lazy
     * delegate delays its creation until then.
     */
    private val handler: Handler by lazy { Handler() }

    fun search(keyword: String) {
        // The runnable is shared, so removing the pending post first means only the latest keyword
        // is searched when several calls arrive before it runs.
        handler.removeCallbacks(textRunnable)
        textRunnable.keyword = keyword
        handler.post(textRunnable)
    }

    private inner class TextRunnable: Runnable {
        var keyword: String = ""
        private var job: Job? = null

        override fun run() {
            // The search runs on GlobalScope, off the handler thread, and is not cancelled when
            // this view model is cleared.
            val key = keyword
            job?.cancel()
            job = GlobalScope.launch {
                search(key)
            }
        }

        private suspend fun search(keyword: String) {
            if (keyword.isEmpty()) {
                results.postValue(AutoCompleteData(emptyList()))
                return
            }
            loadState.postValue(true)

            SLog.debug(TAG, "query $keyword")
            val mainRequest = AutoCompleteRequest(AutoCompleteArgs(keyword, "", 15))
            val mainResult = if (NetworkUtils.isConnected()) {
                suspendCancellableCoroutine<Result2<PCS_GetAutoCompleteRes>> { cancellableContinuation ->
                    httpClient.doBigoRequest(
                        mainRequest,
                        SearchResponseCallback(cancellableContinuation), null
                    )
                }
            } else {
                // With no connection, no request is sent. This failure makes the code below post
                // an empty result.
                Result2.Failure(
                    -18080,
                    IOException("not net")
                )
            }

            // A 401 reply notifies BackendHelper, and the search still ends with an empty result.
            if (mainResult is Result2.Failure && mainResult.errorCode == 401) {
                BackendHelper.handleTokenInvalid()
            }

            if (mainResult is Result2.Success) {
                // A success with null data falls through to the empty result below.
                mainResult.data.data?.also { res ->
                    results.postValue(res)
                    return
                }
            }

            // Every failure path ends here, so observers get an empty list instead of keeping the
            // previous suggestions.
            results.postValue(AutoCompleteData(emptyList()))
        }
    }


    companion object {
        private const val TAG = "SearchViewModel"
        private const val TAB_NAME = "search"
        const val STATE_RESULT = 1
        const val STATE_EXIT = 10
        const val STATE_INPUT = 14
    }
}
