package com.ralsavo.login

import android.util.Base64
import com.ralsavo.component.account.AccountManager
import com.ralsavo.component.account.Token
import com.ralsavo.component.account.UserData
import com.ralsavo.util.SLog
import sg.bigo.common.AppContext
import sg.bigo.httplogin.BigoLoginApi
import sg.bigo.httplogin.consts.AccountType
import sg.bigo.httplogin.consts.LoginPattern
import sg.bigo.httplogin.result.Result2
import sg.bigo.sdk.antisdk.AntiApi
import sg.bigo.sdk.exchangekey.CKNative

internal suspend fun LoginViewModel.imoLogin(token: String, code: ByteArray) {
    AntiApi.init(AppContext.getContext())
    // The server gets the token twice: as is, and encrypted by CKNative.deriveKeyBytes then Base64-encoded
    // without line breaks.
    val encryptSecurityToken = Base64.encodeToString(CKNative.deriveKeyBytes(token), Base64.NO_WRAP)
    val codeVerifier = Base64.encodeToString(code, Base64.NO_WRAP)
    // Only placeholders are logged, never the verifier or the encrypted token.
    SLog.warn("log-login", "imoLogin() called. verifyCode:<hidden> ")
    SLog.warn("log-login", "imoLogin() called. securityPacket:<hidden> ")
    val res = BigoLoginApi.loginByThirdParty(
        AccountType.IMO,
        LoginPattern.THIRD_NO_FORCE_BIND_PHONE,
        token,
        codeVerifier,
        encryptSecurityToken
    )

    SLog.warn("log-login", "imoLogin() called. res:$res ")
    if (res is Result2.Success) {
        SLog.warn("log-login", "imoLogin() called. rescode:${res.data.rescode} ")
        // 1 = failed, 2 = success, 3..6 = server rescodes 535..538
        var setCode = 1
        // Any rescode not listed here leaves setCode at 1, so a Success can still report
        // failure.
        when (res.data.rescode) {
            535 -> {
                setCode = 3
            }
            536 -> {
                setCode = 4
            }
            537 -> {
                setCode = 5
            }
            538 -> {
                setCode = 6
            }
            200 -> {
                res.data.let { data ->
                    setCode = 2
                    // User data is saved only on rescode 200. A null openid is stored as an empty
                    // string.
                    val userData = UserData()
                    userData.uid = data.uid
                    userData.token = Token.fromCookie(data.cookie)
                    userData.openId = data.openid ?: ""
                    AccountManager.saveUserData(userData)
                }
            }
        }
        thirdLoginResult.value = setCode
    } else {
        // Any result other than Success reports failure code 1.
        thirdLoginResult.value = 1
    }
}
