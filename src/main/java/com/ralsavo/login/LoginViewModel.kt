package com.ralsavo.login

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ralsavo.component.account.LoginWebSocketAction
import com.ralsavo.process.KGlobals
import kotlinx.coroutines.launch

/**
 * The IMO sign-in of LoginActivity: the token the IMO app answered goes to the login front
 * ([imoLogin]), which saves the account; the long link then logs in with it.
 */
class LoginViewModel : ViewModel() {
    /** True while a sign-in runs. */
    val loginStatus = MutableLiveData<Boolean>()

    /** The end of a sign-in: true signed in, false refused or failed. */
    val loginResult = MutableLiveData<Boolean>()

    /** What [imoLogin] got: 1 failed, 2 signed in, 3..6 the login front's rescodes 535..538. */
    val thirdLoginResult = MutableLiveData<Int>()

    fun login(token: String?, verifyCode: ByteArray) {
        if (token == null) {
            loginResult.value = false
            return
        }
        loginStatus.value = true
        viewModelScope.launch {
            imoLogin(token, verifyCode)
            val signedIn = thirdLoginResult.value == 2
            if (signedIn) {
                KGlobals.runWhenBound(LoginWebSocketAction)
            }
            loginStatus.value = false
            loginResult.value = signedIn
        }
    }
}
