package com.ralsavo.produce.feedback.viewmodel

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ralsavo.component.backend.BackendHelper
import com.ralsavo.component.http.httpClientProto
import com.ralsavo.produce.R
import com.ralsavo.produce.feedback.data.FeedBackItem
import com.ralsavo.produce.feedback.proto.FeedBackReq
import com.ralsavo.produce.feedback.proto.PCS_FeedBackRes
import java.io.IOException
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import sg.bigo.common.NetworkUtils
import sg.bigo.httplogin.ext.doBigoRequest
import sg.bigo.httplogin.result.HttpCallback
import sg.bigo.httplogin.result.Result2

/**
 * The feedback dialog's state: the issues offered (the last one, "other", asks for text), which are picked, and the
 * result of the submission (0 sent, 1 failed).
 */
class FeedBackViewModel : ViewModel() {
    val feedBackResult = MutableLiveData<Int>()
    private val changed = MutableLiveData<FeedBackItem>()
    private var items = emptyList<FeedBackItem>()
    private var source = 0

    fun setup(activity: Activity, fromSource: Int?) {
        source = fromSource ?: 0
        items = activity.resources.getStringArray(R.array.produce_feedback_items).mapIndexed { i, text -> FeedBackItem(i, text) }
    }

    /** The submission's result. */
    fun result(): LiveData<Int> = feedBackResult

    /** The item whose choice changed last. */
    fun changedItem(): LiveData<FeedBackItem> = changed

    fun feedBackItems(): List<FeedBackItem> = items

    /** Picks or drops the item at [position]. */
    fun toggle(position: Int) {
        val item = items[position]
        item.selected = !item.selected
        changed.value = item
    }

    /** Whether the last issue ("other") is picked, so the text is asked for. */
    fun canInputMore() = items.lastOrNull()?.selected == true

    /** Sends the picked issues with [text]; false (nothing sent) when nothing is picked and the text is blank. */
    fun submit(text: String): Boolean {
        val picked = items.filter { it.selected }.map { it.text }
        if (picked.isEmpty() && text.isBlank()) return false
        viewModelScope.launch { submitFeedBack(source.toString(), (picked + text.trim()).filter { it.isNotEmpty() }.joinToString("\n")) }
        return true
    }

    fun release() {
        items = emptyList()
    }
}

/** Resumes the submission with the backend's answer. */
internal class ResumeCallback(private val cont: CancellableContinuation<Result2<PCS_FeedBackRes>>) : HttpCallback<PCS_FeedBackRes>() {
    override fun onSuccess3(result: PCS_FeedBackRes) {
        if (cont.isActive) cont.resume(Result2.Success(result))
    }

    override fun onError(errorCode: Int, exception: Throwable?) {
        if (cont.isActive) cont.resume(Result2.Failure(errorCode, exception ?: Exception("request failed")))
    }
}

public suspend fun FeedBackViewModel.submitFeedBack(feedSource: String, feedContent: String) {
    val req = FeedBackReq(feedSource, feedContent)
    // Offline, no request is sent and a local failure is used instead, so observers receive 1.
    val res: Result2<PCS_FeedBackRes> = if (NetworkUtils.isNetworkAvailable()) {
        val client = httpClientProto
        // Suspends until ResumeCallback resumes cont; cancelling the caller ends the wait.
        suspendCancellableCoroutine { cont ->
            client.doBigoRequest(req, ResumeCallback(cont), null)
        }
    } else {
        Result2.Failure(-18080, IOException("not net"))
    }
    // A 401 goes to BackendHelper first; observers still receive 1.
    if (res is Result2.Failure && res.errorCode == 401) {
        BackendHelper.handleTokenInvalid()
    }
    // 0 reports success, 1 reports failure
    if (res is Result2.Success && res.data.resCode == 0) {
        feedBackResult.postValue(0)
    } else {
        feedBackResult.postValue(1)
    }
}
