/*
 * Keeps one SDK connection and the user it last logged in with. initialize must run first; until
 * then login and setForeground do nothing. initialize also subscribes LoginStateObserver to
 * AccountManager2's login state. login builds a LoginInfo from the user's uid and token and starts
 * the SDK login with AccountLinkCallback.
 */
package com.ralsavo.component.account

import android.content.Intent
import com.ralsavo.component.env.AppEnv
import com.ralsavo.process.provider.Environment2
import com.ralsavo.util.SLog
import com.ralsavo.util.Utils
import sg.bigo.bigowebsocket.channel.ChannelUrl
import sg.bigo.bigowebsocket.linkdwrapper.Linkd64Wrapper
import sg.bigo.bigowebsocket.linkdwrapper.LinkdConnectionApi
import sg.bigo.bigowebsocket.linkdwrapper.LinkdWrapper2
import sg.bigo.bigowebsocket.linkdwrapper.LoginConfig
import sg.bigo.bigowebsocket.linkdwrapper.LoginInfo
import sg.bigo.common.AppContext
import sg.bigo.common.BroadcastUtils
import sg.bigo.bigowebsocket.linkdwrapper.LinkdWrapper as SdkLinkdWrapper

/**
 * The account's long link: the websocket SDK's connection to [AppEnv.wsUrl], logged in with the signed-in
 * user. It lives beside KService's binder (ProcessBinder), which the main process reaches through
 * LinkdController. A server kick ends the link and tells the main process through the "key_kick_off" broadcast.
 */
object LinkdWrapper {
    private const val TAG = "log-login"

    private var connection: SdkLinkdWrapper? = null
    private var userData: UserData? = null

    fun initialize() {
        // Any later call returns here, so the connection is built and the observer registered
        // once.
        if (connection != null) return
        val host = LinkdWrapper2.Builder().build(AppContext.getContext(), AccountLoginConfig)
        connection = SdkLinkdWrapper(host, Linkd64Wrapper(host, true), false)
        // observeForever has no lifecycle owner, so the observer stays registered for the life of
        // the process.
        AccountManager2.getLoginState().observeForever(LoginStateObserver)
    }

    fun getConnection(): LinkdConnectionApi? = connection

    fun getUserData(): UserData? = userData

    /**
     * Compares the tracker's state with 2; a null connection or tracker gives false.
     */
    fun isLoggedIn(): Boolean = connection?.stateTracker?.state == 2

    fun setForeground(foreground: Boolean) {
        connection?.setForeground(foreground)
    }

    fun login(user: UserData) {
        val link = connection ?: return
        // The user is kept as soon as login starts, and only logout and onDisconnected clear it.
        userData = user
        val token = user.getToken().getToken()
        val info = LoginInfo().apply {
            uid = user.getUid()
            this.token = token
            // The token is also sent as the cookie, and the app id is the environment's
            // configVersion.
            cookie = token
            appId = AppEnv.configVersion
        }
        SLog.info(TAG, "linkd login uid:${info.uid}")
        link.login(ChannelUrl(AppEnv.wsUrl), info, AccountLinkCallback)
    }

    fun relogin(user: UserData) {
        // The old session is logged out first; with no connection both calls do nothing.
        connection?.logout()
        login(user)
    }

    fun logout() {
        userData = null
        connection?.logout()
    }

    private object AccountLoginConfig : LoginConfig {
        /**
         * The same configVersion that login sends as appId, here as text.
         */
        override fun getAppKey(): String = AppEnv.configVersion.toString()

        override fun getProtocolVersion(): Int = 1

        /**
         * Taken from Environment2, not from the user passed to login.
         */
        override fun getUid(): String = Environment2.uid.toString()

        override fun getDeviceId(): String = AppEnv.getDeviceId(true)

        override fun getLanguage(): String = Utils.getLanguage(AppContext.getContext())

        override fun getClientVersion(): String = AppEnv.appVersionName
    }

    private object AccountLinkCallback : LinkdConnectionApi.LoginCallback {
        override fun onCookieReceived(resultCode: Int, cookieInfo: String?) {
            SLog.info(TAG, "linkd cookie $resultCode")
        }

        override fun onConnected() {
            SLog.info(TAG, "linkd connected")
        }

        override fun onDisconnected(errorCode: Int) {
            SLog.info(TAG, "linkd kicked off $errorCode")
            // Cleared so getUserData answers null until the next login.
            userData = null
            BroadcastUtils.sendBroadcast2(Intent("key_kick_off"))
        }

        override fun onLoginFailed(errorCode: Int) {
            SLog.info(TAG, "linkd login failed $errorCode")
        }
    }
}
