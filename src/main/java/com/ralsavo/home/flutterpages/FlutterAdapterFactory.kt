/*
 * Reports the signed-in user's uid and login state to the Flutter side. The values are given in
 * two shapes, a UserInfo module and an argument map, and both are read fresh from AccountManager2
 * on every call.
 */
package com.ralsavo.home.flutterpages

import com.ralsavo.component.account.AccountManager2
import sg.bigo.mobile.android.flutter.terra.adapter.ArgsAdapter
import sg.bigo.mobile.android.flutter.terra.module.UserInfo

/**
 * The signed-in user the Dart side reads through TerraUserInfo (getUserInfo / getUserInfoMap).
 */
class FlutterAdapterFactory : ArgsAdapter {
    /**
     * A new UserInfo is built on each call, so a change in login state is seen the next time it is
     * asked for.
     */
    override fun getModule(): UserInfo = UserInfo().apply {
        setUid(AccountManager2.getUid())
        setLogin(AccountManager2.isLogin())
    }

    /**
     * This map holds the same two values under the keys uid and isLogin.
     */
    override fun getArguments(): Map<String, Any> =
        hashMapOf("uid" to AccountManager2.getUid(), "isLogin" to AccountManager2.isLogin())
}
