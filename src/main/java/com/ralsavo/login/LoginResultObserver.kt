package com.ralsavo.login

import android.net.Uri
import androidx.lifecycle.Observer
import com.ralsavo.DeepLinkDispatcher
import com.ralsavo.component.deeplink.DeepLinkUtils
import com.ralsavo.util.ToastUtils
import sg.bigo.mobile.android.srouter.api.SRouter

/**
 * Signed in: on to home, then to the link that came before sign-in (DeepLinkDispatcher stored it), and the login
 * screen closes. Refused or failed: the failure toast, and the
 * screen stays for another try.
 */
internal class LoginResultObserver(private val fragment: LoginFragment) : Observer<Boolean> {
    override fun onChanged(t: Boolean?) {
        if (t == true) {
            SRouter.getInstance().route("/feat/home").start(fragment)
            DeepLinkUtils.takeDeepLink()?.let { DeepLinkDispatcher.dispatch(fragment.requireActivity(), Uri.parse(it)) }
            fragment.activity?.finish()
        } else {
            ToastUtils.showToast(fragment.getString(R.string.sing_login_fail))
            fragment.loginFailRollBack()
        }
    }
}
