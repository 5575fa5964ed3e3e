/*
 * Deletes a duet on the backend by suspending on a DeleteCallback, then publishes the deleted id
 * through deleteResult for observers.
 */
package com.ralsavo.component.duet

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.ralsavo.component.backend.BackendHelper
import com.ralsavo.component.backend.base.isBizSuccess
import com.ralsavo.component.backend.proto.profile.DelMySongRequest
import com.ralsavo.component.backend.proto.profile.DelMySongResponse
import com.ralsavo.component.http.httpClientProto
import java.io.IOException
import kotlinx.coroutines.suspendCancellableCoroutine
import sg.bigo.common.NetworkUtils
import sg.bigo.httplogin.result.Result2
import sg.bigo.httplogin.ext.doBigoRequest

object DuetManager {

    private val _deleteResult = MutableLiveData<Long>()
    @JvmStatic
    val deleteResult: LiveData<Long> = _deleteResult

    /**
     * Returns the total from the response on success; returns -1 when offline, on any failure,
     * when the business check fails or when total is null.
     */
    suspend fun deleteDuet(duetId: Long): Long {
        val responseBody = if (!NetworkUtils.isConnected()) {
            Result2.Failure(-18080, IOException("not net"))
        } else {
            suspendCancellableCoroutine<Result2<DelMySongResponse>> { continuation ->
                httpClientProto.doBigoRequest(
                    DelMySongRequest(duetId = duetId),
                    DeleteCallback(continuation),
                    null
                )
            }
        }
        // An error code of 401 triggers the token-invalid handling before -1 is returned.
        if (responseBody is Result2.Failure && responseBody.errorCode == 401) {
            BackendHelper.handleTokenInvalid()
        }
        if (responseBody is Result2.Success && responseBody.isBizSuccess()) {
            val total = responseBody.data.data?.total
            if (total != null) {
                // postValue lets this suspend function publish from any thread; observers receive
                // the duet id, not the total.
                _deleteResult.postValue(duetId)
                return total
            }
        }
        return -1
    }
}
