package com.ralsavo.component.account

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.ralsavo.component.backend.model.userinfo.UserInfo
import com.ralsavo.process.KGlobals
import com.ralsavo.util.SLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import sg.bigo.kt.coroutine.AppDispatchers

/**
 * The signed-in account: one [UserData] kept in user/usr.dat, read back by [init] at start,
 * replaced by [saveUserData] after a sign-in and emptied by [clear]. [getLoginState] tells
 * observers whether an account is signed in.
 */
object AccountManager2 {
    private const val TAG = "log-app-user"

    private val userData = UserData()
    private val loginState = MutableLiveData<Boolean>()

    /** The signed-in user's profile (nick name, avatar) as [refresh] last fetched it; null until then. */
    val userInfo = MutableLiveData<UserInfo?>()

    fun init() {
        userData.load()
        publishState()
    }

    fun getUserData(): UserData = userData

    fun getUid(): Long = userData.getUid()

    fun getOpenId(): String = userData.getOpenId()

    fun isLogin(): Boolean = userData.getUid() != 0L && userData.getToken().isValid

    fun isMyself(uid: Long): Boolean = uid != 0L && uid == getUid()

    fun getLoginState(): LiveData<Boolean> = loginState

    /** Fetches the signed-in user's profile again, into [userInfo] and the stored copy. */
    fun refresh() {
        CoroutineScope(AppDispatchers.background()).launch { fetchUpdateUserInfoTask() }
    }

    /**
     * Stores the account of a sign-in and announces it.
     */
    fun saveUserData(data: UserData) {
        userData.update(data)
        if (!userData.save()) SLog.warn(TAG, "saveUserData: not written", null)
        publishState()
    }

    /**
     * Run when the backend refused the token (LoginCheckRunnable, after a 401): the session ends
     * and observers see false.
     */
    fun checkLoginState() {
        if (isLogin()) clear() else publishState()
    }

    /**
     * Signs out: the stored account is emptied on disk too, and the long link logs out.
     */
    fun clear() {
        userData.clear()
        userData.save()
        publishState()
        KGlobals.runWhenBound(LogoutWebSocketAction)
    }

    private fun publishState() {
        val login = isLogin()
        if (loginState.value == login) return
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            loginState.value = login
        } else {
            loginState.postValue(login)
        }
    }
}
