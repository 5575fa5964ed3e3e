/*
 * Fetches an encrypted uid from the backend, stores it in the caller's ref and in AppPrefs, then
 * hands a status of 0 (valid token) or 1 (anything else) to ShareToImoCollector together with the
 * link, vote flag, context and imo package. The request runs on the background dispatcher, and the
 * loading dialog stays up from flow start until it finishes.
 */
package com.ralsavo.util

import android.content.Context
import android.content.pm.PackageInfo
import com.ralsavo.component.backend.BackendHelper
import com.ralsavo.component.backend.proto.token.EncryptedUidToken
import com.ralsavo.component.backend.proto.token.PCS_GetEncryptUidRes
import com.ralsavo.component.backend.proto.token.SelfEncryptUidReq
import com.ralsavo.component.http.httpClientProto
import com.ralsavo.component.storage.sp.AppPrefs
import com.ralsavo.ui.dialog.LoadingDialog
import java.io.IOException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.suspendCancellableCoroutine
import sg.bigo.common.NetworkUtils
import sg.bigo.httplogin.ext.doBigoRequest
import sg.bigo.httplogin.ext.gsonIns
import sg.bigo.httplogin.result.JsonUnmarshallable
import sg.bigo.httplogin.result.Result2
import sg.bigo.kt.coroutine.AppDispatchers

internal suspend fun shareToImoFlow(
	uid: Ref.ObjectRef<EncryptedUidToken?>,
	dialog: LoadingDialog,
	link: StringBuilder,
	hasVote: Boolean,
	temp: String,
	ctx: Context,
	imoPackage: PackageInfo,
	callback: ((Boolean) -> Unit)? = null,
) {
	flow {
		val request = SelfEncryptUidReq()
		// When offline, no request is sent and a Failure with code -18080 is built, which leads to
		// emitting 1.
		val result = if (NetworkUtils.isConnected()) {
			suspendCancellableCoroutine<Result2<JsonUnmarshallable>> { cont ->
				httpClientProto.doBigoRequest(request, ContinuationCallback(cont), null)
			}
		} else Result2.Failure(-18080, IOException("not net"))
		// A 401 failure also triggers token-invalid handling before 1 is emitted.
		if (result is Result2.Failure && result.errorCode == 401) {
			BackendHelper.handleTokenInvalid()
		}
		// Emits 0 when a valid encrypted uid was obtained, 1 otherwise.
		if (result is Result2.Success && result.data != null) {
			// The cast assumes the success payload is a PCS_GetEncryptUidRes.
			val data = (result.data as PCS_GetEncryptUidRes).data
			if (data != null) {
				val token = EncryptedUidToken(data.encrypted_uid, System.currentTimeMillis())
				// The token goes into the ref and prefs before isValid() is checked, so an invalid
				// token is still stored.
				uid.element = token
				SLog.logDebug("Share", "encrypted_uid " + data.encrypted_uid)
				AppPrefs.storageCryptUid = gsonIns.toJson(token)
				if (token.isValid()) {
					emit(0)
					return@flow
				}
			}
		}
		emit(1)
	}
				.flowOn(AppDispatchers.background())
				.onStart {
					if (!dialog.isShowing) {
						dialog.show()
					}
				}
				.onCompletion {
					// onCompletion runs on success, error or cancellation, so the dialog is
					// dismissed in every case.
					dialog.dismiss()
				}.collect(ShareToImoCollector(link, uid, hasVote, temp, ctx, imoPackage, callback))
}
