/*
 * Wraps login-server calls as suspend functions. Each call builds a request object, takes the
 * shared OkHttpClient from HttpLoginConfig and suspends in suspendCancellableCoroutine while
 * doBigoRequest runs with a per-call callback object that holds the continuation. Results come
 * back as Result2. Most calls then pass through checkRescode, which turns a Success whose response
 * code is not 200 into a Failure carrying that code. loginByThirdParty returns the callback's
 * result unchecked, and thirdPartyLoginGettingExtras checks the code nested in its response
 * itself.
 */
package sg.bigo.httplogin

import kotlinx.coroutines.suspendCancellableCoroutine
import sg.bigo.httplogin.consts.AccountType
import sg.bigo.httplogin.consts.BusinessType
import sg.bigo.httplogin.consts.ClientLanguage
import sg.bigo.httplogin.consts.LoginOptions
import sg.bigo.httplogin.consts.LoginPattern
import sg.bigo.httplogin.ext.doBigoRequest
import sg.bigo.httplogin.proto.BaseLoginRes
import sg.bigo.httplogin.proto.BindPhoneRequest
import sg.bigo.httplogin.proto.CheckPinCodeReq
import sg.bigo.httplogin.proto.DeleteUserByPinCodeReq
import sg.bigo.httplogin.proto.GetPinCodeReq
import sg.bigo.httplogin.proto.GetSaltReq
import sg.bigo.httplogin.proto.OAuthInfo
import sg.bigo.httplogin.proto.PCS_BindPhoneRes
import sg.bigo.httplogin.proto.PCS_CheckPinCodeRes
import sg.bigo.httplogin.proto.PCS_DeleteUserByPinCodeRes
import sg.bigo.httplogin.proto.PCS_GetPinCodeRes
import sg.bigo.httplogin.proto.PCS_GetSaltRes
import sg.bigo.httplogin.proto.PCS_ThirdPartyLoginGettingExtrasRes
import sg.bigo.httplogin.proto.PCS_ThirdPartyLoginRes
import sg.bigo.httplogin.proto.ThirdPartyLoginGettingExtrasReq
import sg.bigo.httplogin.proto.ThirdPartyLoginReq
import sg.bigo.httplogin.result.Result2

object BigoLoginApi {

    suspend fun thirdPartyLoginGettingExtras(): Result2<PCS_ThirdPartyLoginGettingExtrasRes> {
        // never assigned, so reading their values fails
        val type: AccountType? = null
        val pattern: LoginPattern? = null
        val c = ThirdPartyLoginGettingExtrasReq(
            ThirdPartyLoginReq(
                type!!.value,
                OAuthInfo(),
                pattern!!.value
            )
        )
        // Reading client throws IllegalArgumentException if HttpLoginConfig.init has not run, so
        // the request is never sent in that case.
        val client = HttpLoginConfig.client
        // The coroutine stays suspended until the callback object resumes the continuation it was
        // given, and cancelling the caller cancels the wait.
        return suspendCancellableCoroutine<Result2<PCS_ThirdPartyLoginGettingExtrasRes>> {
            client.doBigoRequest(c, ThirdPartyLoginGettingExtrasCallback(it), null)
        }.also {
            // The code checked is the nested res's rescode, not the outer one. A missing res
            // counts as 0, so null != 200 holds and the result becomes Failure(0, "login server
            // error 0").
            if (it is Result2.Success &&
                it.data.res?.rescode != 200
            ) {
                // This return leaves the whole function from inside also, replacing the Success;
                // in every other case the value from the coroutine is returned as is.
                return Result2.Failure(
                    it.data.res?.rescode ?: 0,
                    Exception("login server error ${it.data.res?.rescode ?: 0}")
                )
            }
        }
    }

    suspend fun thirdPartyLogin(): Result2<PCS_ThirdPartyLoginRes> {
        // never assigned, so reading their values fails
        val type: AccountType? = null
        val pattern: LoginPattern? = null
        val c = ThirdPartyLoginReq(
            type!!.value,
            OAuthInfo(),
            pattern!!.value
        )
        val client = HttpLoginConfig.client
        return suspendCancellableCoroutine<Result2<PCS_ThirdPartyLoginRes>> {
            client.doBigoRequest(c, ThirdPartyLoginCallback(it), null)
        }.checkRescode()
    }

    @JvmStatic
    suspend fun loginByThirdParty(
        type: AccountType,
        pattern: LoginPattern,
        extId: String?,
        extInfo: String?,
        sign: String?
    ): Result2<PCS_ThirdPartyLoginRes> {
        // A null extId or extInfo is sent as an empty string.
        val c = ThirdPartyLoginReq(
            type.value,
            OAuthInfo(extId.orEmpty(), extInfo.orEmpty()),
            pattern.value
        ).also {
            // Only a non-null sign overwrites the security packet; otherwise the request's
            // clientInfo is left as built.
            if (sign != null) {
                it.clientInfo.securityPacket = sign
            }
        }
        val client = HttpLoginConfig.client
        // This result skips checkRescode, so a Success here may still carry a non-200 code.
        return suspendCancellableCoroutine {
            client.doBigoRequest(c, LoginByThirdPartyCallback(it), null)
        }
    }

    suspend fun getSalt(): Result2<PCS_GetSaltRes> {
        // never assigned, so reading its value fails
        val type: AccountType? = null
        val saltReq = GetSaltReq(
            "0",
            type!!.value
        )
        val client = HttpLoginConfig.client
        return suspendCancellableCoroutine<Result2<PCS_GetSaltRes>> {
            client.doBigoRequest(saltReq, GetSaltCallback(it), null)
        }.checkRescode()
    }

    suspend fun getPinCode(): Result2<PCS_GetPinCodeRes> {
        // never assigned, so reading their values fails
        val language: ClientLanguage? = null
        val businessType: BusinessType? = null
        val req = GetPinCodeReq(
            lang = language!!.value,
            type = businessType!!.value,
            bitflag = LoginOptions(false).getFlags()
        )
        val client = HttpLoginConfig.client
        return suspendCancellableCoroutine<Result2<PCS_GetPinCodeRes>> {
            client.doBigoRequest(req, GetPinCodeCallback(it), null)
        }.checkRescode()
    }

    suspend fun checkPinCode(): Result2<PCS_CheckPinCodeRes> {
        // The request is sent with its constructor defaults only.
        val req = CheckPinCodeReq()
        val client = HttpLoginConfig.client
        return suspendCancellableCoroutine<Result2<PCS_CheckPinCodeRes>> {
            client.doBigoRequest(req, CheckPinCodeCallback(it), null)
        }.checkRescode()
    }

    suspend fun bindPhone(): Result2<PCS_BindPhoneRes> {
        // never assigned, so reading their values fails
        val accountType: AccountType? = null
        val pattern: LoginPattern? = null
        val req = BindPhoneRequest(
            type = accountType!!.value,
            loginPattern = pattern!!.value
        )
        val client = HttpLoginConfig.client
        return suspendCancellableCoroutine<Result2<PCS_BindPhoneRes>> {
            client.doBigoRequest(req, BindPhoneCallback(it), null)
        }.checkRescode()
    }

    suspend fun deleteUserByPinCode(): Result2<PCS_DeleteUserByPinCodeRes> {
        // The request is sent with its constructor defaults only.
        val req = DeleteUserByPinCodeReq()
        val client = HttpLoginConfig.client
        return suspendCancellableCoroutine<Result2<PCS_DeleteUserByPinCodeRes>> {
            client.doBigoRequest(req, DeleteUserByPinCodeCallback(it), null)
        }.checkRescode()
    }

    /**
     * Only a Success is inspected, and a Failure passes through untouched. For example, a Success
     * with rescode 200 is returned as is, while rescode 403 becomes Failure(403, Exception("login
     * server error 403")).
     */
    @JvmStatic
    fun <T : BaseLoginRes> Result2<T>.checkRescode(): Result2<T> {
        return if (this is Result2.Success) {
            if (data.rescode != 200) {
                return Result2.Failure(
                    data.rescode,
                    Exception("login server error ${data.rescode}")
                )
            } else this
        } else this
    }
}
