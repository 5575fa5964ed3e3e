package com.ralsavo.home.search

import android.os.Handler
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ralsavo.component.backend.BackendSession
import com.ralsavo.component.http.HttpClients
import com.ralsavo.home.search.proto.AutoCompleteArgs
import com.ralsavo.home.search.proto.AutoCompleteData
import com.ralsavo.home.search.proto.AutoCompleteRequest
import com.ralsavo.home.search.proto.PCS_GetAutoCompleteRes
import com.ralsavo.util.SLog
import java.io.IOException
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import sg.bigo.common.NetworkUtils
import sg.bigo.httplogin.ext.doBigoRequest
import sg.bigo.httplogin.result.Result2

class SearchViewModel : ViewModel() {
    private val results: MutableLiveData<AutoCompleteData> = MutableLiveData()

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

        override fun run() {
            // The search runs on GlobalScope, off the handler thread, and is not cancelled when
            // this view model is cleared.
            GlobalScope.launch {
                search()
            }
        }

        private suspend fun search() {
            if (keyword.isEmpty()) {
                results.postValue(AutoCompleteData(emptyList()))
            }

            SLog.debug(TAG, "query $keyword")
            val mainRequest = AutoCompleteRequest(AutoCompleteArgs(keyword, "", 15))
            val mainResult = if (NetworkUtils.isConnected()) {
                suspendCancellableCoroutine { cancellableContinuation ->
                    HttpClients.client().doBigoRequest(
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

            // A 401 reply notifies BackendSession, and the search still ends with an empty result.
            if (mainResult is Result2.Failure && mainResult.errorCode == 401) {
                BackendSession.onUnauthorized()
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
    }
}
