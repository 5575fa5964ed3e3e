package com.ralsavo.login

import android.content.Intent
import android.net.Uri
import android.view.View
import com.ralsavo.component.env.AppEnv

/**
 * The privacy policy page (ui/web's WebActivity is not in the build: the page opens in the browser).
 */
internal class LoginPolicyClick(private val fragment: LoginFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(AppEnv.policyUrl)))
    }
}
