/*
 * On tap, reloads the URL held in urlRef when the device is online, or shows a no-network toast
 * otherwise.
 */
package com.ralsavo.ui.web

import android.view.View
import com.ralsavo.R
import kotlin.jvm.internal.Ref
import sg.bigo.common.NetworkUtils
import sg.bigo.common.ToastUtils
import sg.bigo.mobile.android.aab.res.ResourceUtils

internal class NetworkCheckClickListener(private val activity: WebActivity, private val urlRef: Ref.ObjectRef<String>) : View.OnClickListener {
    override fun onClick(v: View) {
        if (NetworkUtils.isConnected()) {
            // The ref is read on each click, so later URL changes take effect.
            activity.loadPage(urlRef.element)
        } else {
            ToastUtils.showToast(ResourceUtils.getString(R.string.net_nonetwork))
        }
    }
}
