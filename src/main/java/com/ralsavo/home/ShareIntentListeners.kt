package com.ralsavo.home

import androidx.lifecycle.Observer
import com.ralsavo.component.backend.model.userinfo.UserInfo

/** The share dialog closed without sharing: nothing more to do. */
internal object NegativeListener : () -> Unit {
    override fun invoke() {}
}

/** Puts the user's nick name, once fetched, into the share dialog. */
internal class ShareObserver(private val parser: ShareIntentParser) : Observer<UserInfo?> {
    override fun onChanged(info: UserInfo?) {
        parser.onNickName(info?.nickName.orEmpty())
    }
}
