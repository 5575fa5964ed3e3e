package com.ralsavo.login

import android.view.View
import com.ralsavo.ui.imo.ImoDownloadActivity
import com.ralsavo.util.ImoPackages

/**
 * Signs in through the first IMO app installed; without one, the page that asks to install it.
 */
internal class LoginAuthClick(private val fragment: LoginFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        val imo = ImoPackages.getInstalledImoPackages(v.context).firstOrNull()
        if (imo == null) {
            ImoDownloadActivity.start(v.context)
            return
        }
        fragment.imoLogin(imo.packageName)
    }
}
